/*
 * Checked recorder failure that keeps its text in its own field, read through getCustomMessage;
 * getMessage() does not return that text.
 */
package unnamed;

public class RecorderException extends Exception {

	private static final long serialVersionUID = 5958863055185335338L;
	private String message;

	public RecorderException(){

	}

	public RecorderException(String message){
		this.message = message;
	}

	public RecorderException(String message, Throwable cause){
		super(cause);
		this.message = message;
	}

	public String getCustomMessage(){
		return this.message;
	}

}
