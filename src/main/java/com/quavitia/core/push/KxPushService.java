/*
 * Keeps an Android background service connected to a push server and relays pushed messages to the
 * app as broadcasts. On create it loads or makes a persistent UUID and starts a route lookup; the
 * ip and port handed to onRequestFinish drive connectServer, and update reacts to the Client's
 * status changes by registering, heartbeating, retrying or answering frames. Bound apps record
 * their registrations in a JSON array in preferences, which the register frame carries. Client,
 * timers, counters, preferences and address are static, so they are shared by every instance in
 * the process.
 */
package com.quavitia.core.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.quavitia.apps.MainApplication;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the version byte, which becomes part of the preferences file name, and the
 * debug switch that gates the log calls.
 */
public abstract class KxPushService extends Service implements RouteServiceListener, Observer
{
	protected abstract byte setVersion();
	protected abstract boolean debug();

	public static final String SERVICE_STOP_BROADCAST = "com.quavitia.core.push.ServiceStop";
	public static final String SERVICE_START_BROADCAST = "com.quavitia.core.push.ServiceStart";
	public static final String RECEIVED_MESSAGE = "com.quavitia.core.push.received_message";
	public static final String RECEIVED_MESSAGE_BROADCAST = "com.quavitia.core.push.ReceivedMessage";
	/**
	 * 程序注册到KCM广播
	 */
	public static final String REGISTER2KCM_BROADCAST = "com.quavitia.core.push.ServiceStop";

	public static boolean isRunning()
	{
		return running;
	}

	public String getSUUID()
	{
		return SUUID;
	}

	/**
	 * Set in onCreate and cleared in onDestroy; a pending reconnect task checks it so that it does
	 * not reconnect after the service is gone.
	 */
	protected static boolean running = false;

	/**
	 * The stored array holds one entry per app as [appuuid, appuname, appname, appchannel,
	 * appversion]; the os argument is not stored.
	 */
	public static final String RegArrayKey = "RegArray";
	/**
	 * Assigned only in onCreate, so the binder methods and checkAppRegister rely on onCreate
	 * having run first.
	 */
	protected static SharedPreferences sp;
	protected static SharedPreferences.Editor spe;

	protected static RouteService routeService;
	protected static final int reconnectionInterval = 1000 * 60;
	/**
	 * The heartbeat first fires three minutes after the timer starts, then every three minutes.
	 */
	protected static final int ackInterval = 1000 * 60 * 3;
	protected static Client client;
	protected static Timer reConnectTimer;
	protected static Timer ackTimer;

	protected static Random random = new Random();

	/**
	 * Counts timed reconnect attempts since the last successful connect; it is reset on CONNECTED,
	 * after three attempts and in onDestroy.
	 */
	protected static int reconnectionCount = 0;
	/**
	 * Counts heartbeats sent since the last frame arrived; any received frame and stopAckTimer
	 * reset it to zero.
	 */
	protected static int ackNoAnswerCount = 0;

	protected static String SUUID = "";
	protected static String ip = "";
	protected static int port = 0;

	public void startRequestRouteService()
	{
		// Dropping the previous lookup first means only one route lookup is referenced at a time.
		cleanRouteService();
		routeService = new RouteService(this);
		routeService.execute();
	}

	protected void cleanRouteService()
	{
		if (routeService != null)
			routeService.clean();
		routeService = null;
	}

	protected void startAckTimer()
	{
		// Cancelling first avoids two heartbeat timers running side by side, and it also zeroes
		// the unanswered count.
		stopAckTimer();
		ackTimer = new Timer();

		ackTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Trace from the last received frame: ticks at 3, 6 and 9 minutes raise the count
				// to 1, 2 and 3, so the fourth tick at about 12 minutes closes the client and
				// reconnects instead of sending.
				if (ackNoAnswerCount >= 3)
				{
					// The timer cancels itself from inside its own task; a new one starts when the
					// new client reports CONNECTED.
					stopAckTimer();
					if (client != null)
						client.close();
					client = null;
					connectServer();
				}
				else
				{
					ackNoAnswerCount++;
					sendMessage(getAckMessage());
				}
			}
		}, ackInterval, ackInterval);
	}

	protected void stopAckTimer()
	{
		if (ackTimer != null)
			ackTimer.cancel();
		ackTimer = null;
		ackNoAnswerCount = 0;
	}

	/**
	 * Connect and read timeouts both take the timeout in milliseconds, and the response body is
	 * decoded as UTF-8.
	 */
	public static String httpGet(String url, int timeout) throws IllegalStateException, IOException
	{
		HttpParams httpParames = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParames, timeout);
		HttpConnectionParams.setSoTimeout(httpParames, timeout);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient(httpParames);
		HttpResponse httpResponse;
		if(!(httpClient instanceof HttpClient)){
		    httpResponse = httpClient.execute(httpGet);
      }else{
        httpResponse = NBSInstrumentation.execute(httpClient, httpGet);
      }
		return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
	}

	/**
	 * Same request as httpGet but asks for a gzip body and leaves decoding to KxHttpUtil.
	 */
	public static String httpGetForGzip(String url, int timeout) throws IllegalStateException, IOException
	{
		HttpParams httpParames = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParames, timeout);
		HttpConnectionParams.setSoTimeout(httpParames, timeout);
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Accept-Encoding", "gzip");
		HttpClient httpClient = new DefaultHttpClient(httpParames);

		HttpResponse httpResponse;
		if(!(httpClient instanceof HttpClient)){
		    httpResponse = httpClient.execute(httpGet);
      }else{
        httpResponse = NBSInstrumentation.execute(httpClient, httpGet);
      }
		return KxHttpUtil.httpEntityToString(httpResponse.getEntity());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		running = true;
		// The file name joins the concrete class name and the version byte, for example "a.B_2",
		// so a new version byte starts with an empty registration array and a new UUID.
		sp = getSharedPreferences(getClass().getName() + "_" + setVersion(), Context.MODE_PRIVATE);
		spe = sp.edit();

		SUUID = sp.getString("PUSH_SERVICE_UUID", "");
		// isEmpty also treats blank text and "null" as missing; the generated UUID is committed so
		// the same id survives restarts.
		if (isEmpty(SUUID))
		{
			SUUID = UUID.randomUUID().toString();
			spe.putString("PUSH_SERVICE_UUID", SUUID);
			spe.commit();
		}

		if (debug()) Log.i("KxPushService", "SUUID = " + SUUID + " --------------------------------------------");

		// Nothing connects until an address reaches onRequestFinish.
		startRequestRouteService();

		sendBroadcast(new Intent(SERVICE_START_BROADCAST));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		running = false;
		reconnectionCount = 0;
		// The heartbeat, client, pending reconnect and route lookup are all torn down, so no timer
		// connects again after destruction.
		stopAckTimer();
		if (client != null)
			client.close();
		client = null;
		if (reConnectTimer != null)
			reConnectTimer.cancel();
		reConnectTimer = null;
		cleanRouteService();
		if (debug()) Log.i("KxPushService", "Destroy");

		sendBroadcast(new Intent(SERVICE_STOP_BROADCAST));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return kxPushService;
	}

	private IKxPushService.Stub kxPushService = new IKxPushService.Stub()
	{

		public boolean isOK() throws RemoteException
		{
			return true;
		}

		// Triggers the KCM registration, then only looks the app up by uuid and uname without
		// storing anything.
		public boolean checkAppRegister(String appuuid, String appuname, String appname, String appchannel, String appversion, String os) throws RemoteException
		{
		  registerKCM();
			return KxPushService.this.checkAppRegister(true, appuuid, appuname, appname, appchannel, appversion, os, false);
		}

		// Stores or replaces the entry matched by uuid alone, then sends a register frame listing
		// every stored entry; the result is sendMessage's, which is true even with no client.
		public boolean registerApp(String appuuid, String appuname, String appname, String appchannel, String appversion, String os) throws RemoteException
		{
			KxPushService.this.checkAppRegister(false, appuuid, appuname, appname, appchannel, appversion, os, true);

			byte[] msg = getRegisterMessage();
			return KxPushService.this.sendMessage(msg);
		}

		public boolean sendMessage(String message) throws RemoteException
		{
			return true;
		}

		public void cleanAppRegisterInfo() throws RemoteException
		{
			// Only the local array is emptied; the server learns of it with the next register
			// frame.
			spe.putString(RegArrayKey, (new JSONArray().toString()));
			spe.commit();
		}

		@Override
		public void registerKCM() throws RemoteException
		{
			// Runs the HTTP registration task only when a registration id is present.
			if (!TextUtils.isEmpty(MainApplication.REGID))
			{
				RegisetToKCM register2KCM = new RegisetToKCM(KxPushService.this, KxPushService.this, MainApplication.REGID);
				register2KCM.execute();
			}
		}
	};

	/**
	 * The address is kept in static fields and reused by every later connectServer, including
	 * reconnects, until the next route lookup.
	 */
	public void onRequestFinish(String ip, int port)
	{
		this.ip = ip;
		this.port = port;
		if (debug()) Log.i("KxPushService", "RequestFinish ip = " + ip + ", port = " + port);
		cleanRouteService();
		connectServer();
	}

	/**
	 * Closing the old client first keeps a single Client observed by this service, and the new one
	 * reports back through update.
	 */
	protected void connectServer()
	{
		if (client != null)
			client.close();
		client = null;
		client = new Client(ip, port);
		client.addObserver(this);
		client.start();
		if (debug()) Log.i("KxPushService", "Client Start Connect ====================");
	}

	@Override
	public void update(Observable observable, Object arg)
	{
		// For SENT and RECEIVED the argument is the frame's ByteBuffer.
		Client c = (Client) observable;
		if (c != null)
		{
			switch (c.getStatus())
			{
				case Client.CONNECTED:// 连接
					if (debug()) Log.i("KxPushService", "Client Connected ====================");
					reconnectionCount = 0;
					// Every successful connect re-sends the full registration list before the
					// heartbeat starts.
					sendMessage(getRegisterMessage());
					startAckTimer();
					break;
				case Client.DISCONNECTED:// 断开
					if (debug()) Log.i("KxPushService", "Client Disconnect ====================");
					if (client != null)
						client.close();
					client = null;
					stopAckTimer();

					// After three timed retries fail, a fresh route lookup replaces reconnecting
					// to the same address.
					if (reconnectionCount >= 3)
					{
						reconnectionCount = 0;
						startRequestRouteService();
					}
					else
					{
						// The null check keeps a single pending retry even if several disconnect
						// events arrive.
						if (reConnectTimer == null)
						{
							// nextInt(60) yields 0 to 59, so the delay is 30 to 89 seconds; a draw
							// of 15 waits 45000 ms.
							int reconnectionTime = random.nextInt(60) + 30;
							reConnectTimer = new Timer();

							reConnectTimer.schedule(new TimerTask()
							{
								@Override
								public void run()
								{
									// The count rises before each attempt, so the third failed
									// retry makes the next disconnect take the route lookup
									// branch.
									reconnectionCount++;
									if (reConnectTimer != null)
										reConnectTimer.cancel();
									reConnectTimer = null;
									if (running)
										connectServer();
								}
							}, reconnectionTime * 1000L);
						}
					}
					break;
				case Client.SENT:
					ByteBuffer sendbb = (ByteBuffer) arg;
					if (sendbb != null)
					{
						if (debug()) Log.i("KxPushService", "Client Send Msg : " + bytesToHexString(sendbb.array()));
					}
					break;
				case Client.RECEIVED:
					ByteBuffer bb = (ByteBuffer) arg;
					if (bb != null)
					{
						// Any incoming frame counts as an answer to the heartbeat.
						ackNoAnswerCount = 0;
						if (debug()) Log.i("KxPushService", "Client Receiver Msg length : " + bb.array().length);
						if (debug()) Log.i("KxPushService", "Client Receiver Msg : " + bytesToHexString(bb.array()));

						// 解析
						bb.position(0);
						byte v = bb.get();
						if (debug()) Log.i("KxPushService", "Client Receiver Msg V : " + bytesToHexString(v));
						byte op = bb.get();
						if (debug()) Log.i("KxPushService", "Client Receiver Msg OP : " + bytesToHexString(op));
						if ("03".equals(bytesToHexString(op)))
						{
							// The two length bytes are big-endian, so 0x01 0x2C gives 300.
							byte[] len = { bb.get(), bb.get() };
							int length = byteToShort(len);
							if (debug()) Log.i("KxPushService", "Client Receiver Msg Content Length : " + length);
							if (debug()) Log.i("KxPushService", "Client Receiver bb pos : " + bb.position());
							byte[] content = new byte[length];
							bb.get(content);

							// The body is decoded with the platform default charset and trimmed.
							String con = new String(content).trim();
							if (debug()) Log.i("KxPushService", "Client Receiver Msg Content : " + con);

							try
							{
								JSONObject obj = new JSONObject(con);
								if (obj != null)
								{
									JSONArray array = obj.optJSONArray("k");
									// A push looks like {"k":[7,"hi"]}: the reply frame with op
									// 0x83 carries {"k":[7,0]}, then "hi" is broadcast under
									// RECEIVED_MESSAGE.
									if (array != null && array.length() >= 2)
									{
										int sequenceId = array.optInt(0);
										String body = array.optString(1);
										array = new JSONArray();
										array.put(sequenceId);
										array.put(0);
										obj = new JSONObject();
										obj.put("k", array);
										sendMessage(makeMessage("83", obj.toString()));

										Intent bi = new Intent(RECEIVED_MESSAGE_BROADCAST);
										bi.putExtra(RECEIVED_MESSAGE, body);
										sendBroadcast(bi);
									}
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}

						// An op 0x04 frame is answered with op 0x84 carrying {"k":[0]}.
						if ("04".equals(bytesToHexString(op)))
						{
							JSONArray array;
							try
							{
								array = new JSONArray();
								array.put(0);
								JSONObject obj = new JSONObject();
								obj.put("k", array);
								sendMessage(makeMessage("84", obj.toString()));
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Matches stored entries on uuid, and also on uname when useuname is set, taking the first
	 * match; with append it replaces that entry in place or adds a new one. An array longer than
	 * 50 makes it return false and store nothing, so an array of 50 can still grow to 51.
	 */
	protected boolean checkAppRegister(boolean useuname, String appuuid, String appuname, String appname, String appchannel, String appversion, String os, boolean append)
	{
		boolean has = false;

		try
		{
			JSONArray regArray = new JSONArray(sp.getString(RegArrayKey, new JSONArray().toString()));

			if (regArray != null && regArray.length() <= 50)
			{
				JSONArray appInfoArray = new JSONArray();
				appInfoArray.put(appuuid);
				appInfoArray.put(appuname);
				appInfoArray.put(appname);
				appInfoArray.put(appchannel);
				appInfoArray.put(appversion);

				String sappuuid = "", sappuname = "";
				JSONArray sa;
				int hasindex = 0;
				for (int i = 0; i < regArray.length(); i++)
				{
					sa = regArray.optJSONArray(i);
					if (sa != null)
					{
						sappuuid = sa.optString(0);
						sappuname = sa.optString(1);
					}
					if (sappuuid.equals(appuuid))
					{
						if (!useuname || sappuname.equals(appuname))
						{
							has = true;
							hasindex = i;
							break;
						}
					}
				}

				if (append)
				{
					if (has)
					{
						regArray.put(hasindex, appInfoArray);
					}
					else
					{
						regArray.put(appInfoArray);
					}
					spe.putString(RegArrayKey, regArray.toString());
					spe.commit();
				}
			}
			else
			{
				has = false;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return has;
	}

	protected byte[] makeMessage(String op)
	{
		return makeMessage(op, null);
	}

	/**
	 * Builds 0x10, the op byte parsed from two hex digits, a big-endian two-byte length and the
	 * body bytes; op "02" with no body gives 10 02 00 00.
	 */
	protected byte[] makeMessage(String op, String msg)
	{
		if (debug()) Log.i("KxPushService", "MakeMessage = " + msg);
		if (msg == null)
			msg = "";
		byte[] msgbb = msg.getBytes();
		if (debug()) Log.i("KxPushService", "MakeMessage msgbb length = " + msgbb.length);
		byte[] msglenght = shortToByte((short) msgbb.length);
		if (debug()) Log.i("KxPushService", "MakeMessage msglenght length = " + msglenght.length);
		if (debug()) Log.i("KxPushService", "MakeMessage msglenght[0] = " + bytesToHexString(msglenght[0]));
		if (debug()) Log.i("KxPushService", "MakeMessage msglenght[1] = " + bytesToHexString(msglenght[1]));

		byte[] header = hexStringToBytes("10" + op);
		if (debug()) Log.i("KxPushService", "MakeMessage header length = " + header.length);

		// The extra four bytes are the two header bytes plus the two length bytes.
		ByteBuffer bb = ByteBuffer.allocate(msgbb.length + 4);
		bb.put(header);
		bb.put(msglenght);
		bb.put(msgbb);

		return bb.array();
	}

	/**
	 * The body is {SUUID: [entries]} sent as op 01; if the stored array fails to parse, {} is
	 * sent.
	 */
	protected byte[] getRegisterMessage()
	{
		JSONObject obj = new JSONObject();
		try
		{
			JSONArray infos = new JSONArray(sp.getString(RegArrayKey, new JSONArray().toString()));
			if (debug()) Log.i("KxPushService", "Client Register Info Array = " + infos.toString());
			obj.put(SUUID, infos);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return makeMessage("01", obj.toString());
	}

	/**
	 * Returns true whether or not a client exists; with no client nothing is sent.
	 */
	protected boolean sendMessage(byte[] msg)
	{
		if (client != null)
			client.send(msg);
		return true;
	}

	protected byte[] getAckMessage()
	{
		return makeMessage("02");
	}

	/**
	 * True for null, text made only of spaces, or "null" in any case, so " " and "NULL" both count
	 * as empty.
	 */
	public static boolean isEmpty(String str)
	{
		return (str == null || "".equals(str.replaceAll(" ", "")) || "null".equals(str.toLowerCase()));
	}

	/**
	 * The loop fills low byte first and the swap makes it big-endian: 300 (0x012C) becomes {0x01,
	 * 0x2C}.
	 */
	public static byte[] shortToByte(short number)
	{
		int temp = number;
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		byte[] bb = new byte[b.length];
		bb[0] = b[1];
		bb[1] = b[0];
		return bb;
	}

	/**
	 * The result is signed, so {0xFF, 0xFF} gives -1.
	 */
	public static short byteToShort(byte[] b)
	{
		return (short) ((b[1] & 0xFF) | ((b[0] & 0xFF) << 8));

	}

	public static String bytesToHexString(byte src)
	{
		return bytesToHexString(new byte[] { src });
	}

	/**
	 * Two lowercase hex digits per byte, so {0x0A, 0xFF} gives "0aff"; null or empty input returns
	 * null.
	 */
	public static String bytesToHexString(byte[] src)
	{
		String stmp = "";
		StringBuilder sb = new StringBuilder("");

		if (src == null || src.length <= 0) { return null; }
		for (int n = 0; n < src.length; n++)
		{
			stmp = Integer.toHexString(src[n] & 0xFF);
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
		}
		return sb.toString();
	}

	/**
	 * Each pair of characters forms one byte, so "1003" gives {0x10, 0x03}; an odd trailing
	 * character is dropped.
	 */
	public static byte[] hexStringToBytes(String hexString)
	{
		if (hexString == null || hexString.equals(""))
		{
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++)
		{
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * Input is already uppercased by hexStringToBytes, so the index is the digit's value.
	 */
	protected static byte charToByte(char c)
	{
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

}
