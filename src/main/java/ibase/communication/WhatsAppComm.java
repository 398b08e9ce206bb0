/*
 * Sends one WhatsApp template message over HTTPS. It looks up the template for an action code in
 * the MAIL_FORMAT table, then builds a request body from the caller's JSON (endpoint, token,
 * broadcast name, parameters). It POSTs that body to the endpoint with the recipient number
 * appended. Failures are logged rather than thrown.
 */
package ibase.communication;

import ibase.utility.BaseLogger;
import ibase.utility.UserInfoBean;
import ibase.webitm.ejb.DBAccessEJB;

import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhatsAppComm {
	/**
	 * Created on first use by getDBAccess and reused for later calls on the same instance.
	 */
	private DBAccessEJB dbAccess = null;

	public String sendWhatsApp(String actionInfo, String whatsAppJson, String receiptMobNumber,
			UserInfoBean userInfo) {
		{
			BaseLogger.log("3", null, null, " SendWhatsApp  Test 16-May-25  @@## ");
			// Masks the token before logging, so "token_id":"abc" is logged as "token_id":"****".
			BaseLogger.log("3", null, null, "whatsAppJson ==> " + String.valueOf(whatsAppJson).replaceAll("(\"token_id\"\\s*:\\s*\")[^\"]*", "$1****"));
			BaseLogger.log("3", null, null, " ActionInfo==> " + actionInfo);
		    BaseLogger.log("3", null, null, " receiptMobNumber==> " + receiptMobNumber);
			try {				
				String smsTemplateId  = null;
				// Single quotes are doubled so the code stays inside the SQL literal, e.g. O'K
				// becomes O''K; a null actionInfo yields the literal text null.
				String templateName = getDBAccess().getDBColumnValue("MAIL_FORMAT", "TEMPLATE_NAME", " FORMAT_CODE = '" + (actionInfo == null ? null : actionInfo.replace("'", "''")) + "' ", userInfo.getTransDB());			
				BaseLogger.log("3", null, null, "templateName::: [" + templateName + "]");
				// The template name may be a JSON object holding a separate template per channel
				if (templateName != null && templateName.trim().startsWith("{")) {
						 BaseLogger.log("3", null, null, "Inside the if for whtsapp New ==>" + templateName + "]");
						 JSONObject jsonObj = new JSONObject(templateName);							
						 // When the JSON has no whatsapp key, the whole template string is used as
						 // the id.
						 smsTemplateId  = jsonObj.optString("whatsapp", templateName);
						 BaseLogger.log("3", null, null, "smsTemplateId ==>" + smsTemplateId + "]");
					} else {
						smsTemplateId = templateName;
					}
				
					JSONObject jsonObj = new JSONObject(whatsAppJson);
					// getString and getJSONArray throw on a missing key, which jumps to the catch
					// and nothing is sent.
					String endpoint = jsonObj.getString("endpoint");
					String accessToken = jsonObj.getString("token_id");
					String broadcast_name = jsonObj.getString("broadcast_name");
					JSONArray parameters = jsonObj.getJSONArray("parameters");

					JSONObject jsonBodyObj = new JSONObject();
					jsonBodyObj.put("template_name", smsTemplateId);
					jsonBodyObj.put("broadcast_name", broadcast_name);
					jsonBodyObj.put("parameters", parameters);

					BaseLogger.log("3", null, null, "accessToken::: [" + (accessToken == null || accessToken.isEmpty() ? "" : "****") + "]");

					// The number is appended with no separator, so the endpoint must end exactly
					// where the number belongs.
					endpoint = endpoint + receiptMobNumber;
					BaseLogger.log("3", null, null, "New ENDPOINT==>::: [" + endpoint + "]");
					URL url = new URL(endpoint);
					HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
					try {
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Authorization", "Bearer " + accessToken);
						conn.setRequestProperty("Content-Type", "application/json");
						conn.setDoOutput(true);
						try (OutputStream os = conn.getOutputStream()) {
							byte[] input = jsonBodyObj.toString().getBytes("utf-8");
							os.write(input, 0, input.length);
						}

						int responseCode = conn.getResponseCode();
						BaseLogger.log("3", null, null, "WhatsApp API Response Code: " + responseCode);

						// Only 200 and 201 count as success, and the outcome is never reported to
						// the caller.
						if (responseCode == 200 || responseCode == 201) {
							BaseLogger.log("3", null, null, "Message sent successfully via WhatsApp.");
						} else {
							BaseLogger.log("3", null, null, "Failed to send WhatsApp message. HTTP code: " + responseCode);
						}
					} finally {
						conn.disconnect();
					}
				
			} catch (Exception e) {
				BaseLogger.log("3", null, null, "Error sending WhatsApp message: " + e.getMessage());
				e.printStackTrace();
			}
			// Returns the input JSON unchanged, whether or not the send succeeded.
			return whatsAppJson;
		}
	}

	/**
	 * If construction throws, null is returned and the resulting NullPointerException is caught
	 * and logged by sendWhatsApp.
	 */
	private DBAccessEJB getDBAccess() {
		try {
			if (dbAccess == null) {
				dbAccess = new DBAccessEJB();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbAccess;
	}
}
