package androidx.coordinatorlayout;

public final class R {
   private R() {}

   public static final class attr {
      public static int coordinatorLayoutStyle = 2130968915;
      public static int keylines = 2130969200;
      public static int layout_anchor = 2130969212;
      public static int layout_anchorGravity = 2130969213;
      public static int layout_behavior = 2130969214;
      public static int layout_dodgeInsetEdges = 2130969263;
      public static int layout_insetEdge = 2130969273;
      public static int layout_keyline = 2130969274;
      public static int statusBarBackground = 2130969620;

      private attr() {}
   }

   public static final class id {
      public static int bottom = 2131361891;
      public static int end = 2131361982;
      public static int left = 2131362105;
      public static int none = 2131362190;
      public static int right = 2131362245;
      public static int start = 2131362303;
      public static int top = 2131362355;

      private id() {}
   }

   public static final class style {
      public static int Widget_Support_CoordinatorLayout = 2131952795;

      private style() {}
   }

   public static final class styleable {
      public static int[] CoordinatorLayout;
      public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
      public static int CoordinatorLayout_Layout_layout_anchor = 1;
      public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
      public static int CoordinatorLayout_Layout_layout_behavior = 3;
      public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
      public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
      public static int CoordinatorLayout_Layout_layout_keyline = 6;
      public static int[] CoordinatorLayout_Layout;
      public static int CoordinatorLayout_keylines = 0;
      public static int CoordinatorLayout_statusBarBackground = 1;

      static {
         CoordinatorLayout = new int[]{2130969200, 2130969620};
         CoordinatorLayout_Layout = new int[]{16842931, 2130969212, 2130969213, 2130969214, 2130969263, 2130969273, 2130969274};
      }

      private styleable() {}
   }
}
