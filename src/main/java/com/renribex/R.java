package com.renribex;

public final class R {
    public static final class anim {
        public static final int overshoot_interpolator = 0x7f040006;
    }
    public static final class attr {
        public static final int accelerateLinearDecelerateProgressBarStyle = 0x7f0100b3;
        public static final int activePage = 0x7f0100ca;
        public static final int adapterViewFlipperStyle = 0x7f0100bf;
        public static final int animationOffset = 0x7f0100c7;
        public static final int autoStart = 0x7f0100dc;
        public static final int bounce = 0x7f0100cf;
        public static final int centerX = 0x7f0100d0;
        public static final int centerY = 0x7f0100d1;
        public static final int clickWheelViewStyle = 0x7f0100b4;
        public static final int dotColor = 0x7f0100c3;
        public static final int dotCount = 0x7f0100c9;
        public static final int dotRadius = 0x7f0100c1;
        public static final int dotSpacing = 0x7f0100c2;
        public static final int duration = 0x7f0100c0;
        public static final int flingEnabled = 0x7f0100d2;
        public static final int flipInterval = 0x7f0100db;
        public static final int fontPath = 0x7f0100d7;
        public static final int fontTextViewStyle = 0x7f0100b5;
        public static final int gravity = 0x7f0100c6;
        public static final int inAnimation = 0x7f0100d9;
        public static final int interpolator = 0x7f0100c5;
        public static final int layout_gravity = 0x7f0100d8;
        public static final int maxAmplitude = 0x7f0100d3;
        public static final int maxDepth = 0x7f0100d6;
        public static final int maxRotateDegree = 0x7f0100d5;
        public static final int offset = 0x7f0100c8;
        public static final int orientation = 0x7f0100d4;
        public static final int outAnimation = 0x7f0100da;
        public static final int pageCount = 0x7f0100cb;
        public static final int pageIndicatorStyle = 0x7f0100b6;
        public static final int radius = 0x7f0100c4;
        public static final int sectorViewStyle = 0x7f0100b7;
        public static final int shelfGalleryStyle = 0x7f0100b8;
        public static final int showPage = 0x7f0100cd;
        public static final int slideTileViewStyle = 0x7f0100b9;
        public static final int snapVelocity = 0x7f0100ce;
        public static final int tileButtonStyle = 0x7f0100ba;
        public static final int toggle = 0x7f0100cc;
        public static final int toggleViewStyle = 0x7f0100bb;
        public static final int waveLayoutStyle = 0x7f0100bc;
        public static final int webImageViewStyle = 0x7f0100bd;
        public static final int workspaceStyle = 0x7f0100be;
    }
    public static final class id {
        public static final int accelerateLinearDecelerateProgressBar = 0x7f070037;
        public static final int auto = 0x7f070032;
        public static final int bottom = 0x7f07001c;
        public static final int center = 0x7f07002f;
        public static final int clickWheelView = 0x7f070038;
        public static final int horizontal = 0x7f070033;
        public static final int left = 0x7f070021;
        public static final int off = 0x7f070031;
        public static final int on = 0x7f070030;
        public static final int pageIndicator = 0x7f070039;
        public static final int right = 0x7f070022;
        public static final int sectorView = 0x7f070036;
        public static final int shelfGallery = 0x7f07003a;
        public static final int toggleHandle = 0x7f07003c;
        public static final int toggleOff = 0x7f07003d;
        public static final int toggleOn = 0x7f07003e;
        public static final int toggleView = 0x7f07003b;
        public static final int top = 0x7f07001d;
        public static final int vertical = 0x7f070034;
        public static final int waveLayout = 0x7f070040;
        public static final int workspace = 0x7f070035;
        public static final int workspaceIngnore = 0x7f07003f;
    }
    public static final class styleable {
        /** Attributes that can be used with a AccelerateLinearDecelerateProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AccelerateLinearDecelerateProgressBar_dotColor com.renribex:dotColor}</code></td><td></td></tr>
           <tr><td><code>{@link #AccelerateLinearDecelerateProgressBar_dotCount com.renribex:dotCount}</code></td><td></td></tr>
           <tr><td><code>{@link #AccelerateLinearDecelerateProgressBar_dotRadius com.renribex:dotRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #AccelerateLinearDecelerateProgressBar_dotSpacing com.renribex:dotSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #AccelerateLinearDecelerateProgressBar_duration com.renribex:duration}</code></td><td></td></tr>
           </table>
           @see #AccelerateLinearDecelerateProgressBar_dotColor
           @see #AccelerateLinearDecelerateProgressBar_dotCount
           @see #AccelerateLinearDecelerateProgressBar_dotRadius
           @see #AccelerateLinearDecelerateProgressBar_dotSpacing
           @see #AccelerateLinearDecelerateProgressBar_duration
         */
        public static final int[] AccelerateLinearDecelerateProgressBar = {
            0x7f0100c0, 0x7f0100c1, 0x7f0100c2, 0x7f0100c3,
            0x7f0100c9
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#dotColor}
          attribute's value can be found in the {@link #AccelerateLinearDecelerateProgressBar} array.

@attr name dotColor
        */
        public static final int AccelerateLinearDecelerateProgressBar_dotColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#dotCount}
          attribute's value can be found in the {@link #AccelerateLinearDecelerateProgressBar} array.

@attr name dotCount
        */
        public static final int AccelerateLinearDecelerateProgressBar_dotCount = 4;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#dotRadius}
          attribute's value can be found in the {@link #AccelerateLinearDecelerateProgressBar} array.

@attr name dotRadius
        */
        public static final int AccelerateLinearDecelerateProgressBar_dotRadius = 1;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#dotSpacing}
          attribute's value can be found in the {@link #AccelerateLinearDecelerateProgressBar} array.

@attr name dotSpacing
        */
        public static final int AccelerateLinearDecelerateProgressBar_dotSpacing = 2;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#duration}
          attribute's value can be found in the {@link #AccelerateLinearDecelerateProgressBar} array.

@attr name duration
        */
        public static final int AccelerateLinearDecelerateProgressBar_duration = 0;
        /** Attributes that can be used with a AdapterViewFlipper.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdapterViewFlipper_autoStart com.renribex:autoStart}</code></td><td></td></tr>
           <tr><td><code>{@link #AdapterViewFlipper_flipInterval com.renribex:flipInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #AdapterViewFlipper_inAnimation com.renribex:inAnimation}</code></td><td></td></tr>
           <tr><td><code>{@link #AdapterViewFlipper_outAnimation com.renribex:outAnimation}</code></td><td></td></tr>
           </table>
           @see #AdapterViewFlipper_autoStart
           @see #AdapterViewFlipper_flipInterval
           @see #AdapterViewFlipper_inAnimation
           @see #AdapterViewFlipper_outAnimation
           @see #AdapterViewFlipper_Layout_layout_gravity
         */
        public static final int[] AdapterViewFlipper = {
            0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#autoStart}
          attribute's value can be found in the {@link #AdapterViewFlipper} array.

@attr name autoStart
        */
        public static final int AdapterViewFlipper_autoStart = 3;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#flipInterval}
          attribute's value can be found in the {@link #AdapterViewFlipper} array.

@attr name flipInterval
        */
        public static final int AdapterViewFlipper_flipInterval = 2;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#inAnimation}
          attribute's value can be found in the {@link #AdapterViewFlipper} array.

@attr name inAnimation
        */
        public static final int AdapterViewFlipper_inAnimation = 0;
        /** Attributes that can be used with a AdapterViewFlipper_Layout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdapterViewFlipper_Layout_layout_gravity com.renribex:layout_gravity}</code></td><td></td></tr>
           </table>
           @see #AdapterViewFlipper_Layout_layout_gravity
           @see #AdapterViewFlipper_autoStart
           @see #AdapterViewFlipper_flipInterval
           @see #AdapterViewFlipper_inAnimation
           @see #AdapterViewFlipper_outAnimation
         */
        public static final int[] AdapterViewFlipper_Layout = {
            0x7f0100d8
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#layout_gravity}
          attribute's value can be found in the {@link #AdapterViewFlipper_Layout} array.

@attr name layout_gravity
        */
        public static final int AdapterViewFlipper_Layout_layout_gravity = 0;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#outAnimation}
          attribute's value can be found in the {@link #AdapterViewFlipper} array.

@attr name outAnimation
        */
        public static final int AdapterViewFlipper_outAnimation = 1;
        /** Attributes that can be used with a ClickWheelView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ClickWheelView_centerX com.renribex:centerX}</code></td><td></td></tr>
           <tr><td><code>{@link #ClickWheelView_centerY com.renribex:centerY}</code></td><td></td></tr>
           <tr><td><code>{@link #ClickWheelView_flingEnabled com.renribex:flingEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #ClickWheelView_radius com.renribex:radius}</code></td><td></td></tr>
           </table>
           @see #ClickWheelView_centerX
           @see #ClickWheelView_centerY
           @see #ClickWheelView_flingEnabled
           @see #ClickWheelView_radius
         */
        public static final int[] ClickWheelView = {
            0x7f0100c4, 0x7f0100d0, 0x7f0100d1, 0x7f0100d2
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#centerX}
          attribute's value can be found in the {@link #ClickWheelView} array.

@attr name centerX
        */
        public static final int ClickWheelView_centerX = 1;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#centerY}
          attribute's value can be found in the {@link #ClickWheelView} array.

@attr name centerY
        */
        public static final int ClickWheelView_centerY = 2;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#flingEnabled}
          attribute's value can be found in the {@link #ClickWheelView} array.

@attr name flingEnabled
        */
        public static final int ClickWheelView_flingEnabled = 3;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#radius}
          attribute's value can be found in the {@link #ClickWheelView} array.

@attr name radius
        */
        public static final int ClickWheelView_radius = 0;
        /** Attributes that can be used with a FontTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FontTextView_fontPath com.renribex:fontPath}</code></td><td></td></tr>
           </table>
           @see #FontTextView_fontPath
         */
        public static final int[] FontTextView = {
            0x7f0100d7
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#fontPath}
          attribute's value can be found in the {@link #FontTextView} array.

@attr name fontPath
        */
        public static final int FontTextView_fontPath = 0;
        /** Attributes that can be used with a PageIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PageIndicator_activePage com.renribex:activePage}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_dotColor com.renribex:dotColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_dotRadius com.renribex:dotRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_dotSpacing com.renribex:dotSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #PageIndicator_pageCount com.renribex:pageCount}</code></td><td></td></tr>
           </table>
           @see #PageIndicator_activePage
           @see #PageIndicator_dotColor
           @see #PageIndicator_dotRadius
           @see #PageIndicator_dotSpacing
           @see #PageIndicator_pageCount
         */
        public static final int[] PageIndicator = {
            0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100ca,
            0x7f0100cb
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#activePage}
          attribute's value can be found in the {@link #PageIndicator} array.

@attr name activePage
        */
        public static final int PageIndicator_activePage = 3;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#dotColor}
          attribute's value can be found in the {@link #PageIndicator} array.

@attr name dotColor
        */
        public static final int PageIndicator_dotColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#dotRadius}
          attribute's value can be found in the {@link #PageIndicator} array.

@attr name dotRadius
        */
        public static final int PageIndicator_dotRadius = 0;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#dotSpacing}
          attribute's value can be found in the {@link #PageIndicator} array.

@attr name dotSpacing
        */
        public static final int PageIndicator_dotSpacing = 1;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#pageCount}
          attribute's value can be found in the {@link #PageIndicator} array.

@attr name pageCount
        */
        public static final int PageIndicator_pageCount = 4;
        /** Attributes that can be used with a SectorView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SectorView_animationOffset com.renribex:animationOffset}</code></td><td></td></tr>
           <tr><td><code>{@link #SectorView_duration com.renribex:duration}</code></td><td></td></tr>
           <tr><td><code>{@link #SectorView_gravity com.renribex:gravity}</code></td><td></td></tr>
           <tr><td><code>{@link #SectorView_interpolator com.renribex:interpolator}</code></td><td></td></tr>
           <tr><td><code>{@link #SectorView_offset com.renribex:offset}</code></td><td></td></tr>
           <tr><td><code>{@link #SectorView_radius com.renribex:radius}</code></td><td></td></tr>
           </table>
           @see #SectorView_animationOffset
           @see #SectorView_duration
           @see #SectorView_gravity
           @see #SectorView_interpolator
           @see #SectorView_offset
           @see #SectorView_radius
         */
        public static final int[] SectorView = {
            0x7f0100c0, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6,
            0x7f0100c7, 0x7f0100c8
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#animationOffset}
          attribute's value can be found in the {@link #SectorView} array.

@attr name animationOffset
        */
        public static final int SectorView_animationOffset = 4;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#duration}
          attribute's value can be found in the {@link #SectorView} array.

@attr name duration
        */
        public static final int SectorView_duration = 0;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#gravity}
          attribute's value can be found in the {@link #SectorView} array.

@attr name gravity
        */
        public static final int SectorView_gravity = 3;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#interpolator}
          attribute's value can be found in the {@link #SectorView} array.

@attr name interpolator
        */
        public static final int SectorView_interpolator = 2;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#offset}
          attribute's value can be found in the {@link #SectorView} array.

@attr name offset
        */
        public static final int SectorView_offset = 5;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#radius}
          attribute's value can be found in the {@link #SectorView} array.

@attr name radius
        */
        public static final int SectorView_radius = 1;
        /** Attributes that can be used with a SlideTileView.
         */
        public static final int[] SlideTileView = {
        };
        /** Attributes that can be used with a TileButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TileButton_maxDepth com.renribex:maxDepth}</code></td><td></td></tr>
           <tr><td><code>{@link #TileButton_maxRotateDegree com.renribex:maxRotateDegree}</code></td><td></td></tr>
           </table>
           @see #TileButton_maxDepth
           @see #TileButton_maxRotateDegree
         */
        public static final int[] TileButton = {
            0x7f0100d5, 0x7f0100d6
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#maxDepth}
          attribute's value can be found in the {@link #TileButton} array.

@attr name maxDepth
        */
        public static final int TileButton_maxDepth = 1;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#maxRotateDegree}
          attribute's value can be found in the {@link #TileButton} array.

@attr name maxRotateDegree
        */
        public static final int TileButton_maxRotateDegree = 0;
        /** Attributes that can be used with a ToggleView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ToggleView_radius com.renribex:radius}</code></td><td></td></tr>
           <tr><td><code>{@link #ToggleView_toggle com.renribex:toggle}</code></td><td></td></tr>
           </table>
           @see #ToggleView_radius
           @see #ToggleView_toggle
         */
        public static final int[] ToggleView = {
            0x7f0100c4, 0x7f0100cc
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#radius}
          attribute's value can be found in the {@link #ToggleView} array.

@attr name radius
        */
        public static final int ToggleView_radius = 0;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#toggle}
          attribute's value can be found in the {@link #ToggleView} array.

@attr name toggle
        */
        public static final int ToggleView_toggle = 1;
        /** Attributes that can be used with a WaveLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #WaveLayout_gravity com.renribex:gravity}</code></td><td></td></tr>
           <tr><td><code>{@link #WaveLayout_maxAmplitude com.renribex:maxAmplitude}</code></td><td></td></tr>
           <tr><td><code>{@link #WaveLayout_orientation com.renribex:orientation}</code></td><td></td></tr>
           </table>
           @see #WaveLayout_gravity
           @see #WaveLayout_maxAmplitude
           @see #WaveLayout_orientation
         */
        public static final int[] WaveLayout = {
            0x7f0100c6, 0x7f0100d3, 0x7f0100d4
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#gravity}
          attribute's value can be found in the {@link #WaveLayout} array.

@attr name gravity
        */
        public static final int WaveLayout_gravity = 0;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#maxAmplitude}
          attribute's value can be found in the {@link #WaveLayout} array.

@attr name maxAmplitude
        */
        public static final int WaveLayout_maxAmplitude = 1;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#orientation}
          attribute's value can be found in the {@link #WaveLayout} array.

@attr name orientation
        */
        public static final int WaveLayout_orientation = 2;
        /** Attributes that can be used with a Workspace.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Workspace_bounce com.renribex:bounce}</code></td><td></td></tr>
           <tr><td><code>{@link #Workspace_duration com.renribex:duration}</code></td><td></td></tr>
           <tr><td><code>{@link #Workspace_interpolator com.renribex:interpolator}</code></td><td></td></tr>
           <tr><td><code>{@link #Workspace_showPage com.renribex:showPage}</code></td><td></td></tr>
           <tr><td><code>{@link #Workspace_snapVelocity com.renribex:snapVelocity}</code></td><td></td></tr>
           </table>
           @see #Workspace_bounce
           @see #Workspace_duration
           @see #Workspace_interpolator
           @see #Workspace_showPage
           @see #Workspace_snapVelocity
         */
        public static final int[] Workspace = {
            0x7f0100c0, 0x7f0100c5, 0x7f0100cd, 0x7f0100ce,
            0x7f0100cf
        };
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#bounce}
          attribute's value can be found in the {@link #Workspace} array.

@attr name bounce
        */
        public static final int Workspace_bounce = 4;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#duration}
          attribute's value can be found in the {@link #Workspace} array.

@attr name duration
        */
        public static final int Workspace_duration = 0;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#interpolator}
          attribute's value can be found in the {@link #Workspace} array.

@attr name interpolator
        */
        public static final int Workspace_interpolator = 1;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#showPage}
          attribute's value can be found in the {@link #Workspace} array.

@attr name showPage
        */
        public static final int Workspace_showPage = 2;
        /**
          <p>This symbol is the offset where the {@link com.renribex.R.attr#snapVelocity}
          attribute's value can be found in the {@link #Workspace} array.

@attr name snapVelocity
        */
        public static final int Workspace_snapVelocity = 3;
    };
}
