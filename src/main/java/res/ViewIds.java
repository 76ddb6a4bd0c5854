package res;

import com.cocos.game.R;

/** View ids that the screens look up, pointing at the generated R. */
public final class ViewIds {
    public static final int title = R.id.title;
    public static final int content = R.id.content;
    public static final int negativeButton = R.id.negativeButton;
    public static final int positiveButton = R.id.positiveButton;
}
