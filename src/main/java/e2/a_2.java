package e2;

/**
 * The thread that BaseActivity and InnerActivity run their background work on.
 */
public class a_2 extends Thread {
}
