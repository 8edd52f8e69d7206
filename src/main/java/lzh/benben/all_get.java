package lzh.benben;

/**
 * Decoder for the hidden strings that the screens pass in. Its real body is not part of this
 * source tree and is not rebuilt here: every call is refused, so each caller keeps its own
 * default (ZhiChuAddActivity's catch leaves its count at 0).
 */
public class all_get {

	public static String dexxSTR(String data, String key) {
		throw new UnsupportedOperationException("all_get.dexxSTR is not available");
	}
}
