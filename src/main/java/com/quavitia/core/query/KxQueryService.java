/*
 * Runs queries submitted through a bound Binder and reports their status to registered
 * IQueryStatus listeners. Through QueryServiceBinder, clients add listeners and GET or POST
 * queries; each submission goes to the end of the queries list, any engine already running the
 * same action is canceled, and checkStartQueryEngine then dequeues one query and drives a new
 * engine object by reflection (setQueryService, setQuery, startQuery). The queue and both engine
 * lists are guarded by the sync lock, and running plus cancelled engines together may not exceed
 * MAX_QUERYENGINE_SIZE. The notice methods send each status event to every listener, and when
 * nothing is queued or running a timer stops the service after about five minutes.
 */
package com.quavitia.core.query;

import android.app.Service;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The {@link KxQueryService} class queues queries and runs them on query
 * engines, reporting their status to the registered listeners.
 * <p>
 * Applications trying to use the query service should call
 * {@link android.content.Context#bindService} to get a QueryServiceBinder.
 */
public abstract class KxQueryService extends Service {
	/**
	 * max engine's count is 4
	 */
	public static final int MAX_QUERYENGINE_SIZE = 4;
	/**
	 * query status notice list for support multi-query at the same times
	 */
	protected ArrayList<IQueryStatus> queryStatuses;
	/**
	 * query timeout default is 30000 mill-seconds or developer can override
	 */
	private int queryTimeout = 30000;
	/**
	 * Set from setResultFilePathNameBaseWithSdcard on each onStartCommand, so it stays null until
	 * the service gets a start command.
	 */
	protected String resultFilePathName;
	/**
	 * Lock object for queries, runningQueryEngines and cancelledQueryEngines; the binder's
	 * reflective engine calls work on snapshots taken outside it.
	 */
	protected byte[] sync = {0};
	/**
	 * FIFO queue: submissions are appended and checkStartQueryEngine always takes index 0.
	 */
	protected ArrayList<Query> queries = new ArrayList<Query>();
	protected ArrayList<Object> runningQueryEngines = new ArrayList<Object>();
	/**
	 * Engines here still count against MAX_QUERYENGINE_SIZE until removeQueryEngine drops them.
	 */
	protected ArrayList<Object> cancelledQueryEngines = new ArrayList<Object>();

	/**
	 * 查询开始
	 * 
	 * @param action
	 * @param query
	 */
	public void noticeQueryStartedStatus(String action, String query) {
		// Iterating a copy lets a dead listener be removed from queryStatuses inside the loop
		// without a ConcurrentModificationException.
		for (IQueryStatus qs : new ArrayList<IQueryStatus>(queryStatuses)) {
			try {
				qs.queryStarted(action, query);
			} catch (RemoteException e) {
				e.printStackTrace();
				// Only a DeadObjectException, meaning the listener's process is gone, unregisters
				// it; other remote failures keep the listener for later events.
				if (e instanceof DeadObjectException) {
					queryStatuses.remove(qs);
				}
			}
		}
	}

	/**
	 * 查询取消
	 * 
	 * @param action
	 */
	public void noticeQueryCancelledStatus(String action) {
		for (IQueryStatus qs : new ArrayList<IQueryStatus>(queryStatuses)) {
			try {
				qs.queryCanceled(action);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (e instanceof DeadObjectException) {
					queryStatuses.remove(qs);
				}
			}
		}
	}

	/**
	 * 查询结束
	 * 
	 * @param action
	 * @param result
	 */
	public void noticeQueryEndedStatus(String action, QueryResult result) {
		for (IQueryStatus qs : new ArrayList<IQueryStatus>(queryStatuses)) {
			try {
				qs.queryEnded(action, result);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (e instanceof DeadObjectException) {
					queryStatuses.remove(qs);
				}
			}
		}
	}

	/**
	 * 查询过程中动态结果
	 * 
	 * @param action
	 * @param result
	 */
	public void noticeQueryProgressStatus(String action, QueryResult result) {
		for (IQueryStatus qs : new ArrayList<IQueryStatus>(queryStatuses)) {
			try {
				qs.queryProgress(action, result);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (e instanceof DeadObjectException) {
					queryStatuses.remove(qs);
				}
			}
		}
	}

	/**
	 * to append the IQueryStatus IBinder for return the query result
	 * 
	 * @param queryStatus
	 */
	protected void appendQueryStatus(IQueryStatus queryStatus) {
		// contains uses equals, so registering the same listener twice keeps a single entry.
		if (!queryStatuses.contains(queryStatus)) {
			queryStatuses.add(queryStatus);
		}
	}

	/**
	 * to set the http request timeout value in millsec
	 * 
	 * @param milSec
	 */
	public void setQueryTimeout(int milSec) {
		queryTimeout = milSec;
	}

	/**
	 * to get the http request timeout value in millsec
	 * 
	 * @return milSec
	 */
	public int getQueryTimeout() {
		return queryTimeout;
	}

	// to check can start a new query engine
	boolean checkStartQueryEngine() {
		// Starts at most one engine per call, and only when a query is waiting and fewer than 4
		// slots are in use counting cancelled engines; e.g. 3 running plus 1 cancelled leaves the
		// query queued.
		if (queries.size() > 0
				&& (runningQueryEngines.size() + cancelledQueryEngines.size()) < MAX_QUERYENGINE_SIZE) {
			synchronized (sync) {
				Query query = queries.get(0);
				// The query leaves the queue before its engine is built, so if getQueryEngineClass
				// returns null or a reflective call throws, it is not put back and no engine is
				// tracked.
				queries.remove(0);
				Object queryEngine = getQueryEngineClass(query);
				if (queryEngine != null) {
					// set | invoke method
					try {
						Class cls = queryEngine.getClass();
						// Engines must expose these three public methods, and startQuery is called
						// only after the engine has been given the service and the query.
						Method method = cls.getMethod("setQueryService",
								KxQueryService.class);
						method.invoke(queryEngine, this);
						method = cls.getMethod("setQuery", Query.class);
						method.invoke(queryEngine, query);
						method = cls.getMethod("startQuery");
						method.invoke(queryEngine);
						runningQueryEngines.add(queryEngine);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Nothing queued and nothing running arms the idle shutdown timer; any remaining work
		// cancels it.
		if (queries.size() <= 0 && runningQueryEngines.size() <= 0) {
			startStopTimer();
		} else {
			stopStopTimer();
		}
		return false;
	}

	// to free a query engine
	void removeQueryEngine(QueryEngine engine) {
		synchronized (sync) {
			// Every queued query with the engine's action is dropped along with the engine,
			// including a newer submission for that action that is still waiting.
			Query engQuery = engine.getQuery();
			ArrayList<Query> tmp = new ArrayList<Query>(queries);
			for (Query query : tmp) {
				if (query.getAction().equals(engQuery.getAction())) {
					queries.remove(query);
				}
			}
			// Removed from both lists because the engine may sit in either; this frees its slot.
			runningQueryEngines.remove(engine);
			cancelledQueryEngines.remove(engine);
		}
	}

	// snapshot of running engines taken under lock
	private ArrayList<Object> copyRunningQueryEngines() {
		// Callers get a copy under the lock so the slow reflective calls they make on engines run
		// without holding it.
		synchronized (sync) {
			return new ArrayList<Object>(runningQueryEngines);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind gets a new binder object, but all of them share this service's queue, engines
		// and listeners.
		return new QueryServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener list is created here, not at its declaration, and appendQueryStatus and the
		// notice methods need it non-null; next, the subclass's no-argument setQueryTimeout
		// supplies the value that replaces the 30000 ms default.
		queryStatuses = new ArrayList<IQueryStatus>();
		// timeout is provided by the subclass
		setQueryTimeout(setQueryTimeout());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Refreshes resultFilePathName from the subclass on every start command, before the base
		// class handles the command.
		checkResultFilePathName();
		return super.onStartCommand(intent, flags, startId);
	}

	class QueryServiceBinder extends IKxQueryService.Stub {
		@Override
		public void addQueryStatus(IQueryStatus queryStatus)
				throws RemoteException {
			appendQueryStatus(queryStatus);
		}

		@Override
		public boolean addGetQuery(String action, String url, String regex,
				String[] inParams) throws RemoteException {
			// A null action or url rejects the request before anything is queued or canceled.
			if(action==null||url==null){
				return false;
			}
			// This Query constructor fills in the default engine name, which getQueryEngineClass
			// maps to QueryEngineImp; regex is the GET parameter template and inParams fill its
			// '?' slots.
			Query query = new Query(action, url, regex, inParams);
			synchronized (sync) {
				// The new query is queued before cancelQuery runs, so canceling reaches only
				// engines already running this action, never the query just added.
				queries.add(query);
			}
			// 中断相同的查询
			cancelQuery(action);
			// 启动查询
			checkStartQueryEngine();
			return false;
		}

		@Override
		public boolean addGetQueryWithQueryEngineClassName(String action,
				String queryEngineClassName, String url, String regex,
				String[] inParams) throws RemoteException {
			if(action==null||queryEngineClassName==null||url==null){
				return false;
			}
			Query query = new Query(action, queryEngineClassName,url, regex, inParams);
			synchronized (sync) {
				queries.add(query);
			}
			// 中断相同的查询
			cancelQuery(action);
			// 启动查询
			checkStartQueryEngine();
			return false;
		}
		
		@Override
		public boolean addPostQuery(String action, String url,
				String params, String[] inParams, Map form) throws RemoteException {
			if(action==null||url==null){
				return false;
			}
			// The form map is cut down to String keys and values before Query URL-encodes it.
			Query query = new Query(action, url, params, inParams, mapToHashMap(form));
			synchronized (sync) {
				queries.add(query);
			}
			// 中断相同的查询
			cancelQuery(action);
			// 启动查询
			checkStartQueryEngine();
			return false;
		}

		@Override
		public boolean addPostQueryWithQueryEngineClassName(String action,
				String queryEngineClassName, String url, String params,
				String[] inParams, Map form) throws RemoteException {
			if(action==null||queryEngineClassName==null||url==null){
				return false;
			}
			Query query = new Query(action, queryEngineClassName,url, params, inParams, mapToHashMap(form));
			synchronized (sync) {
				queries.add(query);
			}
			// 中断相同的查询
			cancelQuery(action);
			// 启动查询
			checkStartQueryEngine();
			return false;
		}

		@Override
		public String getQueryResult(String queryAction) throws RemoteException {
			return null;
		}

		@Override
		public boolean isQueryRunning(String action) throws RemoteException {
			boolean bRet = false;
			// Returns true as soon as any engine reports the action running; engines lacking the
			// method or throwing from it count as not running.
			for (Object queryEngine : copyRunningQueryEngines()) {
				if (queryEngine == null) {
					continue;
				}
				Class cls = queryEngine.getClass();
				try {
					Method method = cls.getMethod("isQueryRunning",
							String.class);
					bRet = (Boolean) method.invoke(queryEngine, action);
					if (bRet) {
						return bRet;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			return bRet;
		}

		@Override
		public boolean cancelQuery(String action) throws RemoteException {
			boolean bRet = false;
			// Unlike isQueryRunning, this goes on after a match: every engine running the action
			// is canceled, and the result is true if at least one was.
			for (Object queryEngine : copyRunningQueryEngines()) {
				if (queryEngine == null) {
					continue;
				}
				Class cls = queryEngine.getClass();
				try {
					Method method = cls.getMethod("isQueryRunning",
							String.class);
					// The cast unboxes the reflective result, so the engine's isQueryRunning must
					// return a boolean.
					Boolean res = (Boolean) method.invoke(queryEngine, action);
					if (res) {
						method = cls.getMethod("cancelQuery");
						method.invoke(queryEngine);
						bRet = true;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			return bRet;
		}
	}

	// override it to return the query timeout in milliseconds
	protected abstract int setQueryTimeout();

	// override it to return whether debug mode is on
	protected abstract boolean debug();
	
	// custom the save result file pathname please, if you override it, make sure the " filepath/filename is valid"!!!
	abstract protected String setResultFilePathNameBaseWithSdcard();
	
	// inner QueryEngine proxy
	private class QueryEngineImp extends QueryEngine {
		
	}

	// map -> hashmap
	protected HashMap<String, String> mapToHashMap(Map map){
		HashMap<String, String> hm = new HashMap<String, String>();
		if (map != null) {
			Iterator iterator = map.keySet().iterator();  
			while (iterator.hasNext()) {
				Object kObj = iterator.next();
				Object vObj = map.get(kObj);
				// Entries whose key or value is not a String are skipped; a null map gives an
				// empty HashMap.
				if(kObj instanceof String && vObj instanceof String){
					String key = (String)kObj;
					String value = (String)vObj;
					hm.put(key, value);
				}
			}
		}
		return hm;
	}
	
	// get query engine class
	protected Object getQueryEngineClass(Query query) {
		try {
			if(query!=null){
				String engine = query.getQueryEngineClassName();
				// Null or empty names take the same catch path and yield null, as does a class
				// that is not a QueryEngine subclass.
				if (engine == null || engine.length()<=0) throw new ClassNotFoundException();
				// The default name maps to the inner QueryEngineImp instead of going through
				// Class.forName.
				if("com.quavitia.core.query.QueryEngine".equals(engine)){
					return new QueryEngineImp();
				}
				// Passing false defers static initialization until newInstance; lookup uses this
				// service class's own loader.
				Class<?> engineClass = Class.forName(engine, false,
						KxQueryService.class.getClassLoader());
				if (!QueryEngine.class.isAssignableFrom(engineClass)) {
					throw new ClassNotFoundException(engine);
				}
				// Needs an accessible no-argument constructor; if that fails, the exception is
				// caught and null is returned.
				return engineClass.newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Idle shutdown: StopTime/ReTime = 300000/30000 = 10 ticks, one every 30 s, so stopSelf runs
	 * about 5 minutes after the timer is armed.
	 */
	private final long StopTime = 5*60*1000;
	private final long ReTime = 30*1000;
	private int stopTimeCount = 0;
	private Timer stopTimer = null;
	private void resetStopTimer(){
		stopTimeCount = (int)(StopTime/ReTime);
	}
	private void startStopTimer(){
		resetStopTimer();
		stopTimer = new Timer();
		stopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread; the tenth tick calls stopSelf.
				if (--stopTimeCount <= 0) {
					// 任务已完成则停服
					stopSelf();
				}
			}
		}, ReTime, ReTime);
	}
	private void stopStopTimer(){
		// Cancelling discards the pending ticks, so the countdown starts again from 10 the next
		// time the timer is armed.
		if(stopTimer!=null){
			stopTimer.cancel();
		}
		stopTimer = null;
	}
	
	// 检查并设置结果文件名前缀
	private void checkResultFilePathName() {
		resultFilePathName = setResultFilePathNameBaseWithSdcard();
	}
}
