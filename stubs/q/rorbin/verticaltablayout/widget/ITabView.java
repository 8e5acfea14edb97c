/*
 * Stand-in for VerticalTabLayout's tab parts (q.rorbin.verticaltablayout, not served): the tab
 * title (the text and the text colours when selected and not, made by its Builder), and the tab
 * icon and badge, of which the code only ever gives none (null).
 */
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    class TabBadge {
    }

    class TabIcon {
    }

    class TabTitle {
        final String content;
        final int selectedColor;
        final int normalColor;

        TabTitle(String content, int selectedColor, int normalColor) {
            this.content = content;
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
        }

        public String getContent() {
            return content;
        }

        public int getColor(boolean selected) {
            return selected ? selectedColor : normalColor;
        }

        public static class Builder {
            private String content = "";
            private int selectedColor = 0xFFFF4081;
            private int normalColor = 0xFF757575;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(content, selectedColor, normalColor);
            }
        }
    }
}
