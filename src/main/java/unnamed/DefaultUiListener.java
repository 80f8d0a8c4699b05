package unnamed;

import com.dtf.face.api.IDTUIListener;

/**
 * The UI listener used when the app sets none: it leaves the verify UI's events unhandled.
 */
public class DefaultUiListener implements IDTUIListener {
}
