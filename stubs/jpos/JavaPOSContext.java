// Stands in for outside code: the JavaPOS-on-Android holder through which the app hands in its Context.
package jpos;

import android.content.Context;

public class JavaPOSContext {
	private static final JavaPOSContext INSTANCE = new JavaPOSContext();
	private volatile Context context;

	public static JavaPOSContext getInstance() { return INSTANCE; }

	public Context getContext() { return context; }

	public void setContext(Context context) { this.context = context; }
}
