// Stand-in for the banner slider library the app had copied in (package infinite_indicator): its settings.
package infinite_indicator;

import android.view.Gravity;

import androidx.viewpager.widget.ViewPager;

public class IndicatorConfig {
    public enum Position {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        Position(int gravity) {
            this.gravity = gravity;
        }
    }

    final ViewPager.PageTransformer transformer;
    final Position position;
    final BannerClickListener listener;

    private IndicatorConfig(Builder builder) {
        transformer = builder.transformer;
        position = builder.position;
        listener = builder.listener;
    }

    public static class Builder {
        private ViewPager.PageTransformer transformer;
        private Position position = Position.Center_Bottom;
        private BannerClickListener listener;

        public Builder transformer(ViewPager.PageTransformer transformer) {
            this.transformer = transformer;
            return this;
        }

        public Builder indicatorPosition(Position position) {
            this.position = position;
            return this;
        }

        public Builder clickListener(BannerClickListener listener) {
            this.listener = listener;
            return this;
        }

        public IndicatorConfig build() {
            return new IndicatorConfig(this);
        }
    }
}
