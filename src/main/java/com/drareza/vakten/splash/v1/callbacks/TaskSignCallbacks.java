package com.drareza.vakten.splash.v1.callbacks;

/**
 * Callback for when an operation to sign a signature is finished.
 * @see com.drareza.vakten.splash.v1.fragments.SignTaskFragment
 */
public interface TaskSignCallbacks {

	/**
	 * Called with the outcome of the sign request.
	 * @param result The result for the request; if some processing miscarried, this argument will be null.
	 */
	void onSignResult(Integer result);
	
}
