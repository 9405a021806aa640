/**
 * Index record for one frame stored in the packed resource.
 */
class LevelEntry {

	String name;
	int offset;
	byte frameWidth;
	byte frameHeight;
	byte isRunLength;
	short runDataSize;

	LevelEntry() {
	}
}
