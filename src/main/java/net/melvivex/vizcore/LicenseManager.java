/*
 * Checks the license through the native library and keeps the outcome in fields that later calls
 * read. A 36-character code is first exchanged for a token by a SOAP call on a worker thread. The
 * caller joins that thread, so it blocks until the network call returns. The token then goes to
 * CheckLicenseV2, and a result of 1 starts an execution-log SOAP call that nobody waits for. Any
 * other non-empty string is treated as a token and checked directly. Each call overwrites
 * licenseCode, licenseToken and LicenseResult, so isAuthentication, getLicenseResult and
 * getLicenseDate reflect only the most recent check.
 */
package net.melvivex.vizcore;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import melvivex.VIZWing.ShdCoreLib;

public class LicenseManager extends VIZWingManager {
	public LicenseManager(VIZCore core) {
		super(core);
	}

	/**
	 * Latest token, set directly by licenseToken or by the SOAP exchange in licenseCode;
	 * getLicenseDate passes it to getLicenseDateInfo.
	 */
	private String licenseToken = "";
	private String licenseCode = "";
	private String licenseServer = "";
	private int licensePort = 0;
	/**
	 * 1 means the check passed. This class itself stores -3 or -6 when the native check throws;
	 * other values come from the native library. The -7 for empty input is returned but never
	 * stored here.
	 */
	private int LicenseResult = 0;

	/**
	 * Server-based check: remembers the address and port and sends an empty token.
	 */
	private int licenseServer(String ip, int port) {
		licenseServer = ip;
		licensePort = port;
		LicenseResult = vizcore.lib.CheckLicenseV2(vizcore.applicaitonContext, licenseServer, licensePort, "");
		return LicenseResult;
	}

	/**
	 * Runs the SOAP call on a separate thread but joins it at once, so the call blocks. The join
	 * also makes the worker's write to licenseCode visible to the return below. On any exception
	 * licenseCode becomes "".
	 */
	public String getLicenseCode() {
		Thread licenseThread = new Thread(new Runnable() {
			@Override
			public void run() {

				String token = "";
				final String namespace = "http://vendor.example/";
				String methodName = "GetLicenseToken";
				methodName = "GetVIZWingLicenseCode";
				final String soapAction = "http://vendor.example/IClientService/";
				String URL = "http://licensecloud.example/ClientService.svc";
				URL = "http://licensecloud-south.example/ClientService.svc";
				final String code = "";
				final String action = soapAction + methodName;
				SoapObject request = new SoapObject(namespace, methodName);

				request.addProperty("VIZWingKey", code);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				int check = 0;
				try {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(action, envelope);

					// The cast throws if the reply is not a SoapPrimitive, and the catch below
					// handles that like a network failure.
					SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
					String textResult = result.toString();
					token = textResult;
					licenseCode = token;
					check = 1;
				} catch (Exception e) {
					Log.e("Error : ", e.getMessage());
					token = "";
					licenseCode = token;
					check = 2;
					e.printStackTrace();
				}
			}
		});
		licenseThread.start();
		try {
			licenseThread.join();
		} catch (InterruptedException e) {
			// If interrupted, join returns early and licenseCode may still hold its previous
			// value.
			e.printStackTrace();
		}
		
		return licenseCode;
	}

	/**
	 * Returns -7 for null or empty input and leaves LicenseResult unchanged. For example, a
	 * 36-character code takes the network exchange, while a 20-character string goes straight to
	 * licenseToken.
	 */
	public int licenseCode(final String code) {
		if (code == null || code.length() == 0) {
			return -7;
		}
		// A 36-character value is a license code; anything else is treated as a token
		if (code.length() != 36) {
			return licenseToken(code);
		}

		// Stored before the exchange so that licenseLogTask gets the code the caller passed.
		licenseCode = code;
		Thread licenseThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					String token = "";
					final String namespace = "http://vendor.example/";
					String methodName = "GetLicenseToken";
					methodName = "GetVIZWingLicenseToken";
					final String soapAction = "http://vendor.example/IClientService/";
					String URL = "http://licensecloud.example/ClientService.svc";
					URL = "http://licensecloud-south.example/ClientService.svc";
					final String action = soapAction + methodName;
					SoapObject request = new SoapObject(namespace, methodName);

					request.addProperty("LicenseCode", code);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(action, envelope);

					SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
					String textResult = result.toString();
					token = textResult;
					// Written on the worker thread and read by the main thread only after the join
					// below.
					licenseToken = token;
					
				} catch (Exception e) {
					Log.e("VIZCore", "licenseThread : " + e.getMessage());
					// Cleared on failure, so the native check below never reuses a token from an
					// earlier call.
					licenseToken = "";
					e.printStackTrace();					
				}
			}
		});
		licenseThread.start();
		try {
			licenseThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			// Passes no server address or port, only the token from the exchange. An exception
			// here maps to -3.
			LicenseResult = vizcore.lib.CheckLicenseV2(vizcore.applicaitonContext, "", 0, licenseToken);
			
			if (LicenseResult == 1) {
				// Logging happens only after a successful check and runs on its own thread, so
				// this method does not wait for it.
				licenseLogTask(licenseCode);
			}			

		} catch (Exception e) {
			Log.e("VIZCore", "licenseCode : " + e.getMessage());
			LicenseResult = -3;
		}
		return LicenseResult;
	}

	/**
	 * Direct token path. Native exceptions map to -6, whereas licenseCode maps them to -3, so a
	 * caller can tell which path failed.
	 */
	protected int licenseToken(String token) {
		if (token == null || token.length() == 0) {
			return -7;
		}
		licenseToken = token;
		try {
			LicenseResult = vizcore.lib.CheckLicenseV2(vizcore.applicaitonContext, "", 0, licenseToken);
		} catch (Exception e) {
			Log.e("VIZCore", "licenseToken : " + e.getMessage());
			LicenseResult = -6;
		}
		return LicenseResult;
	}

	public boolean isAuthentication() {
		if (LicenseResult == 1) { return true; }
		return false;
	}

	public int getLicenseResult() {
		return LicenseResult;
	}

	/**
	 * Starts the thread and returns without joining. The reply is parsed as an integer only inside
	 * the thread, and any failure, including a non-numeric reply, is just logged.
	 */
	private void licenseLogTask(final String code) {
		Thread asyncThread = new Thread(new Runnable() {
	
			@Override
			public void run() {

				try {
					String token = "";
					final String namespace = "http://vendor.example/";
					String methodName = "GetLicenseToken";
					methodName = "AddVIZWingExecutionLog";

					final String soapAction = "http://vendor.example/IClientService/";
					String URL = "http://license.vendor.example/ClientService.svc";
					
					final String action = soapAction + methodName;
					SoapObject request = new SoapObject(namespace, methodName);

					request.addProperty("LicenseCode", code);
					// The log entry is built from device fields in vizcore.information; MachineIp
					// is always sent empty.
					request.addProperty("VIZWingKey", vizcore.information.SSAID);
					request.addProperty("MachineName", vizcore.information.MODEL);
					request.addProperty("MachineIp", "");
					request.addProperty("AccountName", vizcore.information.PACKAGE_NAME);
					request.addProperty("AppPlatform", vizcore.information.RELEASE);
					request.addProperty("AppVersion", vizcore.information.SDK_INT);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
					androidHttpTransport.call(action, envelope);
					int check = 0;
					SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
					String textResult = result.toString();
					token = textResult;
					check = Integer.valueOf(token);
					
				} catch (Exception e) {
					Log.e("VIZCore", "licenseLogTask : "  + e.getMessage());
				}
			}
		});
		asyncThread.start();
	}

	/**
	 * Checks the license again on every call. Returns null for empty input, "-1" if the check does
	 * not return 1, and otherwise the text before the first "/" of the date info. For example,
	 * info "A/B" returns "A". For a 36-character code, the token used is the one the exchange just
	 * produced.
	 */
	public String getLicenseDate(String code) {
		if (code == null || code.length() == 0) { return null; }
		if (code.length() == 36) {
			licenseCode = code;
			LicenseResult = licenseCode(licenseCode);			
		}
		else {
			licenseToken = code;
			LicenseResult = licenseToken(licenseToken);			
		}
		
		if (LicenseResult != 1) { return "-1"; }
		String licenseDate = ShdCoreLib.getLicenseDateInfo(licenseToken);

		// With no "/", split returns the whole string as element 0.
		String[] tempDate = licenseDate.split("/");

		String date = tempDate[0];
		return date;
	}

	public void disconnectLicense() {
		ShdCoreLib.DisconnectLicenseServer();
	}

	public String readLicenseFile(String path) {
		return vizcore.Utility.readLicenseFile(path);
	}
	
	/**
	 * Uses the older CheckLicense entry point with a fixed string instead of a token; like the
	 * other checks, it overwrites LicenseResult.
	 */
	@SuppressWarnings("unused")
	private int licenseTemp() {
		LicenseResult = vizcore.lib.CheckLicense(vizcore.applicaitonContext, "", 0, "Fixed-term");
		return LicenseResult;
	}
}
