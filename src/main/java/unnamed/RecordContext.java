package unnamed;

import android.content.Context;

/**
 * What a recording runs with: the context whose storage holds the files.
 */
public class RecordContext {
    private final Context context;

    public RecordContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
