/*
 * Actions offered on a saved recording, matched to dialog rows by ordinal.
 */
package unnamed;

public enum RecordingOption {

	Play,
	Share,
	Details,
	Delete;

	public boolean isSelOption(int value){
		return this.ordinal() == value;
	}

}
