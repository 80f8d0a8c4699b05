/*
 * Runs AmrFileConsumer under Robolectric with its segment source replaced by a lambda that always
 * returns the same bytes. It then checks the temp file the consumer writes, the calls its tasks
 * receive and the lines it logs under the ALC tag. setUp builds a fresh consumer for each test and
 * points tempDir at the directory derived from that consumer's recordConfig. Each test drives
 * start, onAmrFeed and stop in a fixed order and reads the consumer's package-visible fields to
 * see its queue and file state. Written data is read back through AppServer.decryptBytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.business.jni.AppServer;
import com.bailongma.android.record.api.IAudioRecordTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AmrFileConsumerTest {
    private AmrFileConsumer consumer;
    private File tempDir;
    /**
     * Every segment the consumer asks for is this array, so each decrypted chunk of the file can
     * be compared with it.
     */
    private byte[] segment = "segment-1".getBytes();

    /** A caller's task that notes each call it gets. */
    static class Task implements IAudioRecordTask {
        final long id;
        /**
         * Each call is appended as "name," so a whole sequence can be compared as one string, e.g.
         * "start,feed,stop,".
         */
        final StringBuilder calls = new StringBuilder();
        Task(long id) { this.id = id; }
        @Override public void start() { calls.append("start,"); }
        @Override public void onAmrFeed(byte[] data, int length) { calls.append("feed,"); }
        @Override public void stopTask() { calls.append("stop,"); }
        @Override public void cancelTask() { calls.append("cancel,"); }
        @Override public long getTaskId() { return id; }
    }

    @Before
    public void setUp() {
        consumer = new AmrFileConsumer(new RecordContext(RuntimeEnvironment.getApplication()));
        // The supplier is set before any feed, so every segment the consumer queues is the segment
        // field.
        consumer.setAjxConsumer(() -> segment);
        // Read from the consumer's own recordConfig, so the test looks in the same directory the
        // consumer writes to.
        tempDir = new File(AmrFileConsumer.getTempDirPath(consumer.recordConfig));
    }

    private String alcLog() {
        StringBuilder log = new StringBuilder();
        // Keeps only messages logged under the ALC tag, one per line, so a contains check can find
        // a method name or a fragment of a message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ALC")) log.append(item.msg).append('\n');
        return log.toString();
    }

    private byte[] decryptedFile(File file) throws Exception {
        // Decrypts the whole file as one block, so it fits only a file that holds a single
        // segment.
        return AppServer.decryptBytes(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void recordWritesEncryptedSegmentsToTempFile() throws Exception {
        consumer.start();
        File[] files = tempDir.listFiles();
        assertEquals(1, files.length);
        // The first file of a recording is named as digits followed by _0.temp.
        assertTrue(files[0].getName().matches("\\d+_0\\.temp"));
        assertTrue(alcLog().contains("AmrFileConsumer.onCreateFile()"));
        assertTrue(alcLog().contains("AmrFileConsumer.start()"));

        consumer.onAmrFeed(new byte[5000], 5000);
        consumer.onAmrFeed(new byte[5000], 5000);
        // Polls at most 250 times at 20 ms, about 5 s, until the first queued segment is on disk.
        // The second segment then goes to a file that already has data, so appending can be
        // checked.
        for (int i = 0; i < 250 && files[0].length() == 0; i++) Thread.sleep(20);
        consumer.onAmrFeed(new byte[5000], 5000);
        consumer.stop();

        // Two segments were queued: the second is written after the first, not over it.
        byte[] written = Files.readAllBytes(files[0].toPath());
        // Both writes encrypt the same bytes with a fixed-size IV and tag, so the file splits into
        // two equal halves.
        int half = written.length / 2;
        assertArrayEquals(segment, AppServer.decryptBytes(Arrays.copyOf(written, half)));
        assertArrayEquals(segment, AppServer.decryptBytes(Arrays.copyOfRange(written, half, written.length)));
        // stop clears the consumer's reference to the output file.
        assertNull(consumer.outputFile);
    }

    @Test
    public void tasksGetChunksWhileRunningAndAreEndedById() {
        // One task for each way a task can end: cancel by id, remove by id, stop by id, and left
        // for the consumer's own stop.
        Task cancelled = new Task(1), removed = new Task(2), stopped = new Task(3), kept = new Task(4);
        for (Task task : new Task[] {cancelled, removed, stopped, kept}) consumer.addTask(task);
        // This chunk comes before start and reaches no task: every expected string below has only
        // one feed before the ending call.
        consumer.onAmrFeed(new byte[10], 10);

        consumer.start();
        consumer.onAmrFeed(new byte[10], 10);
        consumer.cancelTask(1);
        consumer.removeTask(2);
        consumer.stopTask(3);
        consumer.onAmrFeed(new byte[10], 10);
        consumer.stop();

        assertEquals("start,feed,cancel,", cancelled.calls.toString());
        // removeTask drops the task without calling any of its methods, so it also misses the
        // consumer's final stop.
        assertEquals("start,feed,", removed.calls.toString());
        assertEquals("start,feed,stop,", stopped.calls.toString());
        assertEquals("start,feed,feed,stop,", kept.calls.toString());
        // After stop no task is left, however each one ended.
        assertTrue(consumer.recordTasks.isEmpty());
    }

    @Test
    public void segmentIsQueuedOncePast8000BytesAndWrittenOnStop() throws Exception {
        // Opens the file and sets the running flag directly instead of calling start, so only the
        // byte counting is under test.
        consumer.onCreateFile();
        consumer.running = true;
        consumer.onAmrFeed(new byte[4000], 4000);
        consumer.onAmrFeed(new byte[4000], 4000);
        // 8000 bytes so far: reaching the limit does not queue a segment, it must be passed.
        assertEquals(0, consumer.audioQueue.size());
        consumer.onAmrFeed(new byte[1], 1);
        assertEquals(1, consumer.audioQueue.size());
        // After queueing, the count holds only the chunk that crossed the limit: 4000 + 4000 + 1
        // gives one segment and a count of 1.
        assertEquals(1, consumer.accumulatedBytes);

        consumer.stop();
        // stop drains the queue to the file before returning, so the file holds exactly one
        // segment.
        assertEquals(0, consumer.audioQueue.size());
        assertArrayEquals(segment, decryptedFile(tempDir.listFiles()[0]));
    }

    @Test
    public void startWhileRunningOnlyLogs() {
        consumer.start();
        // The second call finds the consumer running, logs a line containing mIsRunning == true
        // and creates no second file.
        consumer.start();
        consumer.stop();
        assertEquals(1, tempDir.listFiles().length);
        assertTrue(alcLog().contains("mIsRunning == true"));
    }

    @Test
    public void fileLeftOpenIsReusedByStart() {
        // A file opened before start is reused, and start creates no other.
        consumer.onCreateFile();
        consumer.start();
        consumer.stop();
        assertEquals(1, tempDir.listFiles().length);
    }
}
