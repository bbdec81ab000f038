package ui.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * SwipeListener detects left, right, up and down swipes and taps on a view
 */

public class SwipeListener implements View.OnTouchListener {
   /**
    * Set on ACTION_DOWN. The up values are set on ACTION_UP, in the view's coordinates.
    */
   public float downX;
   public float downY;
   public float upX;
   public float upY;
   public boolean swiped = false;

   /**
    * Intercepts the touch event and calls the matching swipe or tap function
    *
    * @param v the view that is touched
    * @param event the motion event
    * @return always true
    */

   @Override
   public boolean onTouch(View v, MotionEvent event) {

      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         downX = event.getX();
         downY = event.getY();
      }

      else if(event.getAction() == MotionEvent.ACTION_UP){
         upX = event.getX();
         upY = event.getY();
         /**
          * Starts the event function whether it's a swipe left, right, top or bottom
          */

         if((downX > upX)&&(downY > upY)){

            // The larger axis wins. Down (100,100) to up (40,80) gives 60 - 20 = 40 > 0, a left
            // swipe.
            if((downX-upX) - (downY-upY) > 0) {
               onSwipeLeft();
               swiped = true;
            }
         }

         else if((downX > upX)&&(downY < upY)){

            if((downX-upX) - (upY-downY) > 0){
               onSwipeLeft();
               swiped = true;
            }

         }

         // Not chained with else to the checks above. Each direction needs its axis strictly
         // larger, so at most one fires.
         if((upX > downX)&&(downY > upY)){

            if((upX-downX) - (downY-upY) > 0) {
               onSwipeRight();
               swiped = true;
            }

         }

         else if((upX > downX)&&(downY < upY)){

            if((upX-downX) - (upY-downY) > 0) {
               onSwipeRight();
               swiped = true;
            }

         }

         // View Y grows downward, so onSwipeDown runs when the finger ends lower than it started.
         if((upY > downY)&&(downX > upX)){

            if((upY-downY) - (downX-upX) > 0) {
               onSwipeDown();
               swiped = true;
            }

         }

         else if((upY > downY)&&(downX < upX)){

            if((upY-downY) - (upX-downX) > 0) {
               onSwipeDown();
               swiped = true;
            }

         }

         if((downY > upY)&&(downX > upX)){

            if((downY-upY) - (downX-upX) > 0) {
               onSwipeUp();
               swiped = true;
            }

         }

         else if((downY > upY)&&(downX < upX)){

            if((downY-upY) - (upX-downX) > 0){
               onSwipeUp();
               swiped = true;
            }
         }

         // When both coordinates match on one axis, or both distances are equal, no branch fires
         // and the touch counts as a tap. Resetting swiped here lets the next gesture start clean.
         if(!swiped)
            onTap();
         else
            swiped = false;

      }

      // Consumes the whole sequence so that ACTION_UP is delivered here.
      return true;

   }

   /**
    * Called on a right swipe; subclasses override it
    */

   public void onSwipeRight() {
      // The default throws a NullPointerException, so a subclass must override every callback a
      // gesture can reach.
      throw null;
   }

   /**
    * Called on a left swipe; subclasses override it
    */

   public void onSwipeLeft() {
      throw null;
   }

   /**
    * Called on an up swipe; subclasses override it
    */

   public void onSwipeUp() {
      throw null;
   }

   /**
    * Called on a down swipe; subclasses override it
    */

   public void onSwipeDown() {
      throw null;
   }

   /**
    * Called when the touch was no swipe; subclasses override it
    */

   public void onTap(){
      throw null;
   }
}
