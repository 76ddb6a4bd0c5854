package res;

import com.cocos.game.R;

/** Layout ids that the screens use, pointing at the generated R. */
public final class Layouts {
    public static final int privacyActivity = R.layout.privacy;
    public static final int privacyDialog = R.layout.privacy;
}
