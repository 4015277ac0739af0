/*
 * Callback interface whose run() holds work for runThread.
 */
package talrirel.activity;

public interface DispatchBlock {

	public void run();
	
}
