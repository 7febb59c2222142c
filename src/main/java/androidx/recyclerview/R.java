package androidx.recyclerview;

public final class R {
   
   private R() {
   }

   public static final class attr {
      public static int fastScrollEnabled = 2130969022;
      public static int fastScrollHorizontalThumbDrawable = 2130969023;
      public static int fastScrollHorizontalTrackDrawable = 2130969024;
      public static int fastScrollVerticalThumbDrawable = 2130969025;
      public static int fastScrollVerticalTrackDrawable = 2130969026;
      public static int layoutManager = 2130969169;
      public static int recyclerViewStyle = 2130969441;
      public static int reverseLayout = 2130969447;
      public static int spanCount = 2130969500;
      public static int stackFromEnd = 2130969506;

      private attr() {
      }
   }

   public static final class dimen {
      public static int fastscroll_default_thickness = 2131165428;
      public static int fastscroll_margin = 2131165429;
      public static int fastscroll_minimum_range = 2131165430;
      public static int item_touch_helper_max_drag_scroll_per_frame = 2131165438;
      public static int item_touch_helper_swipe_escape_max_velocity = 2131165439;
      public static int item_touch_helper_swipe_escape_velocity = 2131165440;

      private dimen() {
      }
   }

   public static final class id {
      public static int item_touch_helper_previous_elevation = 2131296753;

      private id() {
      }
   }

   public static final class styleable {
      public static int RecyclerView_android_clipToPadding = 1;
      public static int RecyclerView_android_descendantFocusability = 2;
      public static int RecyclerView_android_orientation = 0;
      public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969169, 2130969447, 2130969500, 2130969506};
      public static int RecyclerView_fastScrollEnabled = 3;
      public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
      public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
      public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
      public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
      public static int RecyclerView_layoutManager = 8;
      public static int RecyclerView_reverseLayout = 9;
      public static int RecyclerView_spanCount = 10;
      public static int RecyclerView_stackFromEnd = 11;

      private styleable() {
      }
   }
}
