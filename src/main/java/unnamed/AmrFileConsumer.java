/*
 * Forwards recorded AMR feeds to registered record tasks and, roughly every 8000 fed bytes, queues
 * a segment pulled from the AJX consumer. A writer thread created by start runs run, taking
 * segments from the blocking queue, encrypting them and appending them to a temp file that
 * onCreateFile opens in "rws" mode. The writer, onCreateFile and stop all touch the file handle,
 * so each holds this object's monitor when using it. stop halts and joins the writer, writes
 * leftover segments on the caller's thread, closes the file and stops all tasks.
 */
package unnamed;

import androidx.collection.ArrayMap;

import com.autonavi.business.jni.AppServer;
import com.autonavi.utils.io.IOUtil;
import com.bailongma.android.alc.api.IAlcService;
import com.bailongma.android.record.api.AmrSupporter;
import com.bailongma.android.record.api.IAudioRecordTask;
import com.bailongma.android.record.api.bean.AudioData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class AmrFileConsumer implements Runnable, AmrSupporter.AmrConsumer, AmrSupporter.OnOffSwitcher {
    /**
     * Copy-on-write, so onAmrFeed can iterate while tasks are added or removed, and the id-based
     * methods can remove entries inside their own loops.
     */
    public List<IAudioRecordTask> recordTasks;
    public static String getTempDirPath(RecordContext recordConfig) {
        return RecordFileUtils.getRecordDir(recordConfig) + File.separator + "temp";
    }

    /**
     * Unbounded, so put in enqueueFrame never waits for space; take in writeNextFrame blocks until
     * a segment arrives.
     */
    public final LinkedBlockingQueue<byte[]> audioQueue;
    public AmrSupporter.AjxConsumer ajxConsumer;
    public RecordContext recordConfig;
    /**
     * Volatile because run reads it on the writer thread while start and stop change it from
     * another thread; onAmrFeed ignores feeds while it is false.
     */
    public volatile boolean running;
    //待写入的文件句柄
    public RandomAccessFile outputFile;
    public Thread recordThread;

    public int accumulatedBytes;

    public AmrFileConsumer(RecordContext recordConfig) {
        this.recordConfig = recordConfig;
        audioQueue = new LinkedBlockingQueue<>();
        recordTasks = new CopyOnWriteArrayList<>();
    }


    /**
     * 加密amr音频
     *
     * @param data 要加密的原始AMR音频数据
     * @return 加密后的AMR音频数据，data 为 null 时返回 null
     */
    public static byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        return AppServer.encryptBytes(data);
    }

    /**
     * A null task is ignored; a task is started as it is added and sees feeds from the next
     * onAmrFeed on.
     */
    public void addTask(IAudioRecordTask task) {
        if (task != null) {
            recordTasks.add(task);
            task.start();
        }
    }

    public void setAjxConsumer(AmrSupporter.AjxConsumer ajxConsumer) {
        this.ajxConsumer = ajxConsumer;
    }

    /**
     * Every task sees each feed, including feeds that do not trigger a segment.
     */
    @Override
    public void onAmrFeed(byte[] tempData, int length) {
        if (!running) {
            return;
        }
        for (IAudioRecordTask task : recordTasks) {
            task.onAmrFeed(tempData, length);
        }
        // 累计满 8000 字节后取出一段数据入队写入文件
        if (8000 - accumulatedBytes >= length) {
            accumulatedBytes += length;
            return;
        }
        // Example: with 7600 bytes counted, a 320-byte feed fits (400 ≥ 320) and the count becomes
        // 7920; the next 320-byte feed does not (80 < 320), so a segment is queued and the count
        // restarts at 320, that feed's size. Without an AJX consumer nothing is queued, but the
        // count still restarts.
        if (ajxConsumer != null) {
            byte[] data = ajxConsumer.getSegmentAmrData();
            enqueueFrame(data);
        }
        accumulatedBytes = length;
    }


    /**
     * If interrupted, the segment is dropped, the error logged and the interrupt flag restored.
     */
    public final void enqueueFrame(byte[] data) {
        try {
            audioQueue.put(data);
        } catch (InterruptedException e) {
            ErrorLogger.logError(e);
            Thread.currentThread().interrupt();
        }
    }

    public final void stopAllTasks() {
        for (IAudioRecordTask task : recordTasks) {
            task.stopTask();
        }
        recordTasks.clear();
    }

    /**
     * Every task with a matching id is handled, not just the first; the loop runs over a snapshot,
     * so removing inside it is allowed.
     */
    public void cancelTask(long taskId) {
        for (IAudioRecordTask task : recordTasks) {
            if (task.getTaskId() == taskId) {
                task.cancelTask();
                recordTasks.remove(task);
            }
        }
    }

    /**
     * Matches like cancelTask, but only unregisters, with no call to the task.
     */
    public void removeTask(long taskId) {
        for (IAudioRecordTask task : recordTasks) {
            if (task.getTaskId() == taskId) {
                recordTasks.remove(task);
            }
        }
    }

    public void stopTask(long taskId) {
        for (IAudioRecordTask task : recordTasks) {
            if (task.getTaskId() == taskId) {
                task.stopTask();
                recordTasks.remove(task);
            }
        }
    }

    /**
     * take happens outside the monitor so a blocked writer does not hold up onCreateFile or stop;
     * a segment taken while no file is open is discarded.
     */
    public final void writeNextFrame() throws InterruptedException {
        byte[] source = audioQueue.take();
        synchronized (this) {
            byte[] data = encrypt(source);
            if (data != null && outputFile != null) {
                try {
                    // Each segment is appended after the previous ones. "rws" mode makes every
                    // write reach storage synchronously.
                    outputFile.seek(outputFile.length());
                    outputFile.write(data, 0, data.length);
                } catch (IOException e) {
                    ErrorLogger.logError(e);
                }
            }
        }
    }

    /**
     * Each loop pass takes a new handle, registers an AudioData stamped with the current
     * millisecond and names the file "<millis>_0.temp"; if that name exists the pass repeats and
     * registers another handle. The old handle is closed and replaced under the monitor, so the
     * writer appends to the new file from its next segment.
     */
    @Override
    public void onCreateFile() {
        File path = new File(getTempDirPath(recordConfig));
        if (!path.exists()) {
            path.mkdirs();
        }
        File file;
        while (true) {
            int handle = AudioDataManager.getInstance().updateCurHandle();
            long startTime = System.currentTimeMillis();
            AudioData audioData = new AudioData();
            audioData.setStartTime(startTime);
            AudioDataManager.getInstance().putAudioDataToSparseArray(handle, audioData);

            file = new File(path.getAbsolutePath(), startTime + "_0.temp");
            if (!file.exists()) {
                break;
            }
        }
        try {
            FileHelper.createFile(file);
            // 记录录音新创建的文件路径
            Map<String, String> logParams = new ArrayMap<>();
            logParams.put("action", "AmrFileConsumer.onCreateFile()");
            logParams.put("file", file.getAbsolutePath());
            IAlcService alcService = ServiceLocator.get(IAlcService.class);
            alcService.addALCLog("audio_record", logParams);
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }
        if (file.exists()) {
            try {
                synchronized (this) {
                    IOUtil.closeQuietly(outputFile);
                    outputFile = new RandomAccessFile(file, "rws");
                }
            } catch (FileNotFoundException e) {
                ErrorLogger.logError(e);
            }
        }
    }

    /**
     * A call while already running only logs. running is set before the thread starts so run does
     * not exit at once; a file is created only when none is open.
     */
    @Override
    public void start() {
        Map<String, String> params = new ArrayMap<>();
        params.put("action", "AmrFileConsumer.start()");
        params.put("mIsRunning", "" + running);
        if (running) {
            params.put("msg", "mIsRunning == true，return");
            //埋点日志
            IAlcService alcService = ServiceLocator.get(IAlcService.class);
            alcService.addALCLog("audio_record", params);
            return;
        }
        //埋点日志
        IAlcService alcService = ServiceLocator.get(IAlcService.class);
        alcService.addALCLog("audio_record", params);

        running = true;

        if (outputFile == null) {
            onCreateFile();
        }
        recordThread = new Thread(this);
        recordThread.start();
    }

    /**
     * Does nothing when not running. Closing and nulling the file afterwards makes the next start
     * create a new one.
     */
    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (recordThread != null) {
            // Interrupts the writer, which may be blocked in take, and waits until it has written
            // the segment it holds, so the caller is the only one left taking from the queue.
            recordThread.interrupt();
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        // An interrupt here restores the flag and abandons the remaining segments.
        while (!audioQueue.isEmpty()) {
            try {
                writeNextFrame();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        synchronized (this) {
            IOUtil.closeQuietly(outputFile);
            outputFile = null;
        }
        stopAllTasks();
    }

    /**
     * Ends when running is false at the check or when take is interrupted; a segment already taken
     * is still written.
     */
    @Override
    public void run() {
        while (running) {
            try {
                writeNextFrame();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
