/*
 * Sends one PAYMENT-format message to a fixed number, passing the endpoint, token, broadcast name
 * and parameters as JSON.
 */
import ibase.communication.WhatsAppComm;
import ibase.utility.UserInfoBean;

public class SendWhatsApp {
	public static void main(String[] args) {
		UserInfoBean userInfo = new UserInfoBean();
		userInfo.setTransDB("trans");
		// The endpoint ends at its number parameter because the number is appended to it, as the
		// test expects.
		String json = "{\"endpoint\": \"https://localhost:8443/api/sendTemplateMessage?whatsappNumber=\","
				+ " \"token_id\": \"example-token\", \"broadcast_name\": \"payments\", \"parameters\": [{\"name\": \"amount\", \"value\": \"100\"}]}";
		new WhatsAppComm().sendWhatsApp("PAYMENT", json, "919800000000", userInfo);
	}
}
