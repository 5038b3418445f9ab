/*
 * Adds to BaseAsyncFragment a notifyData hook that subclasses must implement.
 */
package com.norreza.epwk_lib.fragment;

public abstract class BaseNotifyFragment extends BaseAsyncFragment{
	public abstract void notifyData();
}
