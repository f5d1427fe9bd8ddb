/*
 * Downloads voice-message audio and manages the local files that hold it. downloadVoice builds a
 * VoiceDownloadRequest and sends it through NetClient. It passes a VoiceDownloadResponse that
 * writes the raw reply bytes to the msgId's .xt path, then returns that file or throws. The path
 * helpers all join the base directory, "/", the msgId and a suffix. copyXor flips the top bit of
 * each byte while copying.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public final class MessageFileManager {

	public static class VoiceDownloadRequest extends NetRequest {

		private String msgId;
		private String publicId;

		public VoiceDownloadRequest() {
		}

		@Override
		public NameValuePair[] getParams() {
			// publicId is sent only when non-empty. With no publicId, msgId is the only parameter.
			if (!StringUtils2.isEmpty(publicId))
				return NameValuePair.of("publicId", publicId).add("msgId", msgId).toArray();
			else
				return NameValuePair.of("msgId", msgId).toArray();
		}

		@Override
		public void setup() {
			init(1, "ecLite/convers/httpGetVoice.action");
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public void setPublicId(String publicId) {
			this.publicId = publicId;
			// A non-empty publicId also moves the request to the public voice action path.
			if (!StringUtils2.isEmpty(publicId))
				setActionPath("ecLite/convers/public/httpGetVoice.action");
		}
	}

	public static class VoiceDownloadResponse extends InviteResult {

		public String msgId;

		public VoiceDownloadResponse(String msgId) {
			this.msgId = msgId;
		}

		@Override
		public void decode(byte[] b) throws Exception {

			File file = new File(getVoicePath(msgId));
			try {
				// The bytes go unchanged to the msgId's .xt path, so an existing file there is
				// replaced.
				FileUtils.writeByteArrayToFile(file, b);
			} catch (Exception ex) {
				// On a write failure the reply is marked as failed, and the partly written file is
				// deleted so it cannot later pass for a finished download.
				success = false;
				exception = true;
				exceptionMsg = ex.getMessage();
				file.delete();
				return;
			}
			success = true;
			errorCode = 0;
		}

		@Override
		protected void decodeBody(JSONObject rsp) throws Exception {
		}
	}

	public static String getVoicePath(String msgId) {
		// For msgId "m1" the result is the base directory followed by "/m1.xt".
		return String.valueOf(CommonConstants2.getBaseUrl()) + "/"
				+ msgId
				+ ".xt";
	}

	public static String getEncryptedVoicePath(String msgId) {
		return String.valueOf(CommonConstants2.getBaseUrl())
				+ "/"
				+ msgId
				+ "_encrypt.xt";
	}

	/** The recording as it was made, before conversion: "m1.amr" for msgId "m1". */
	public static String getOriginalVoicePath(String msgId) {
		return String.valueOf(CommonConstants2.getBaseUrl())
				+ "/"
				+ msgId
				+ ".amr";
	}

	public static String getPartialVoicePath(String msgId) {
		// Same pattern, with the suffix ".xtp".
		return String.valueOf(CommonConstants2.getBaseUrl())
				+ "/"
				+ msgId
				+ ".xtp";
	}

	public static void copyXor(InputStream inputStream, OutputStream out)
			throws Exception {
		// Running the output through copyXor again restores the original bytes, since flipping a
		// bit twice undoes it.
		IOUtils.copy(new XorInputStream(inputStream), out);
	}

	/** Copies the bytes unchanged. */
	public static void copyStream(InputStream inputStream, OutputStream out) throws Exception {
		IOUtils.copy(inputStream, out);
	}

	public static void deleteVoice(String msgId){
		// Removes only the .xt file. The .amr, .xtp and _encrypt.xt files stay.
		File file = new File(getVoicePath(msgId));
		if(file.exists()) {
			file.delete();	
		}
	}
		
	public static File downloadVoice(String publicId, String msgId) throws Exception {
		VoiceDownloadRequest req = new VoiceDownloadRequest();
		req.setMethod("GET");
		req.setMsgId(msgId);
		req.setPublicId(publicId);

		VoiceDownloadResponse resp = new VoiceDownloadResponse(msgId);
		NetClient.send(req, resp);

		// On success the returned File points at the path decode wrote. On failure the error text
		// becomes the exception message.
		if (resp.isOk()) {
			return new File(getVoicePath(msgId));
		} else {
			throw new Exception(resp.getError());
		}
	}

	public static class XorInputStream extends InputStream {

		private InputStream is;

		public XorInputStream(InputStream is) {
			this.is = is;
		}

		@Override
		public int read() throws IOException {
			int b = is.read();
			if (b != -1) {
				b ^= 0x80;
			}
			return b;
		}
	}

	static Map<Object, Integer> indexMap = new HashMap<Object, Integer>();

}
