/*
 * Declares a Thread subclass that adds nothing beyond Thread itself.
 */
package unnamed;

public class WorkerThread extends Thread {
}
