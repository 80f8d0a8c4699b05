package unnamed;

import android.util.SparseArray;

import com.bailongma.android.record.api.bean.AudioData;

/**
 * Keeps the AudioData of each recording file under its handle.
 */
public class AudioDataManager {
    private static final AudioDataManager INSTANCE = new AudioDataManager();
    private final SparseArray<AudioData> audioData = new SparseArray<>();
    private int curHandle;

    public static AudioDataManager getInstance() {
        return INSTANCE;
    }

    /** Moves to a new handle and returns it. */
    public synchronized int updateCurHandle() {
        return ++curHandle;
    }

    public synchronized void putAudioDataToSparseArray(int handle, AudioData data) {
        audioData.put(handle, data);
    }
}
