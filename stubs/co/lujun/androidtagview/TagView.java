// Stand-in for the androidtagview library (co.lujun:androidtagview, not served): one tag's listener.
package co.lujun.androidtagview;

public class TagView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
