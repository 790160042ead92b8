/*
 * Stand-in for the outside library ZBar (net.sourceforge.zbar): scans a Y800 frame for
 * barcodes, handing the decoding on to ZXing. The density settings are accepted; ZXing
 * scans the whole frame.
 */
package net.sourceforge.zbar;

import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	public void setConfig(int symbology, int config, int value) {
	}

	/** Returns the number of symbols found in the frame. */
	public int scanImage(Image image) {
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
				image.height, 0, 0, image.width, image.height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			results.symbols.add(new Symbol(result.getText()));
		} catch (NotFoundException e) {
			// no barcode in this frame
		}
		return results.symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
