/*
 * Holds one image layer and its frame tables: selectImage picks a shared image from GameCanvas by
 * imageIndex, and getFrameValue reads entries from the per-frame data.
 */
import javax.microedition.lcdui.Image;

/**
 * Image layer with per-frame data tables.
 */
public final class SpriteFrame {

	Image image;
	int imageIndex = -1;
	byte[] modules;
	byte[] boxes;
	byte[][] tiles;
	byte[][] frameData;
	byte[] frameCounts;
	byte[] mask;
	short[] motion;

	final boolean selectImage() {
		switch (imageIndex) {
			case 0 : image = GameCanvas.portraitNvHuang;  break;
			case 1 : image = GameCanvas.ceoImage;  break;
			case 2 : image = GameCanvas.portraitNanHuang;  break;
			case 3 : image = GameCanvas.portraitNvPuke;  break;
			case 4 : image = GameCanvas.portraitBoss;  break;
			case 5 : image = GameCanvas.portraitNanAct;  break;
			case 6 : image = GameCanvas.portraitNvAct;  break;
		}
		return true;
	}

	/**
	 * Returns -1 when the frame or entry index is out of range. Entries are stored in pairs, so
	 * idx 2 reads frameData[frame][4].
	 */
	public final int getFrameValue(int frame, int idx) {
		if (frame < 0 || frame >= frameCounts.length) {
			return -1;
		}
		if (idx < 0 || idx >= frameCounts[frame]) {
			return -1;
		}
		return frameData[frame][idx << 1];
	}
}
