/*
 * Binder interface through which callers submit GET and POST queries, register an IQueryStatus
 * callback, read a result string, and check or cancel a query by action. Stub resolves only an
 * in-process implementation: asInterface returns the local object attached under DESCRIPTOR and
 * null otherwise. Only a caller in the same process gets a usable interface.
 */
package com.quavitia.core.query;

/**
 * 查询服务的Binder接口，KxQueryService.onBind()返回它的实现，ActQueryModel通过它提交查询。
 * 查询服务运行在应用自己的进程里，只提供本地的Stub。
 */
public interface IKxQueryService extends android.os.IInterface {

/** Local-side implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.quavitia.core.query.IKxQueryService
{
/**
 * Key under which attachInterface stores this object and queryLocalInterface finds it; both must
 * use the same string.
 */
private static final java.lang.String DESCRIPTOR = "com.quavitia.core.query.IKxQueryService";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registers this object so queryLocalInterface(DESCRIPTOR) on this binder returns it.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.quavitia.core.query.IKxQueryService interface;
 * null when the binder is not the query service of this process.
 */
public static com.quavitia.core.query.IKxQueryService asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// Non-null only when the binder lives in the caller's process.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.quavitia.core.query.IKxQueryService))) {
return ((com.quavitia.core.query.IKxQueryService)iin);
}
return null;
}
public android.os.IBinder asBinder()
{
// The stub is itself the binder.
return this;
}
}
public void addQueryStatus(com.quavitia.core.query.IQueryStatus queryStatus) throws android.os.RemoteException;
public boolean addGetQuery(java.lang.String action, java.lang.String url, java.lang.String regex, java.lang.String[] inParams) throws android.os.RemoteException;
public boolean addGetQueryWithQueryEngineClassName(java.lang.String action, java.lang.String queryEngineClassName, java.lang.String url, java.lang.String regex, java.lang.String[] inParams) throws android.os.RemoteException;
/**
 * params and inParams carry a GET-style pattern and values; ActQueryModel passes null for both and
 * sends the fields in the form map.
 */
public boolean addPostQuery(java.lang.String action, java.lang.String url, java.lang.String params, java.lang.String[] inParams, java.util.Map form) throws android.os.RemoteException;
public boolean addPostQueryWithQueryEngineClassName(java.lang.String action, java.lang.String queryEngineClassName, java.lang.String url, java.lang.String params, java.lang.String[] inParams, java.util.Map form) throws android.os.RemoteException;
public java.lang.String getQueryResult(java.lang.String queryAction) throws android.os.RemoteException;
public boolean isQueryRunning(java.lang.String action) throws android.os.RemoteException;
public boolean cancelQuery(java.lang.String action) throws android.os.RemoteException;
}
