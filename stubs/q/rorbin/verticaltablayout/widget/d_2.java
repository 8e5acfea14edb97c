/*
 * Stand-in for VerticalTabLayout's tab title (q.rorbin.verticaltablayout, not served), under the
 * short names the code uses: the text and the text colours when selected and not, made by the
 * builder a_2 (a(text), a(selectedColor, normalColor), a() builds).
 */
package q.rorbin.verticaltablayout.widget;

public class d_2 {
    final String content;
    final int selectedColor;
    final int normalColor;

    d_2(String content, int selectedColor, int normalColor) {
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

    public static class a_2 {
        private String content = "";
        private int selectedColor = 0xFFFF4081;
        private int normalColor = 0xFF757575;

        public a_2 a(String content) {
            this.content = content;
            return this;
        }

        public a_2 a(int selectedColor, int normalColor) {
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
            return this;
        }

        public d_2 a() {
            return new d_2(content, selectedColor, normalColor);
        }
    }
}
