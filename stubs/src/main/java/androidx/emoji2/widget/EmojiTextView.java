// Stand-in for the emoji text view of androidx.emoji2:emoji2-views, which the registry does not
// serve (1.0.0 to 1.4.0 checked; only emoji2 core and emoji2-views-helper are). Its one user,
// item_chat_conv_layout's binding, needs the type and the inflation constructors. It is a plain
// TextView: emoji show as the platform font draws them.
package androidx.emoji2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
