/*
 * Carries query status callbacks (started, canceled, ended, progress) across a Binder boundary.
 * Callers get an IQueryStatus from asInterface: in the same process it is the Stub object itself,
 * otherwise a Proxy that writes the descriptor token and arguments into a Parcel and sends them
 * under a transaction code. The Stub's onTransact checks the token, reads the arguments back in
 * exactly the order the Proxy wrote them, and calls the matching abstract method. A QueryResult
 * travels as an int flag (1 present, 0 null) followed by its own parcel data.
 */
package com.quavitia.core.query;

public interface IQueryStatus extends android.os.IInterface {
  
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.quavitia.core.query.IQueryStatus
{
/**
 * Interface token that every Proxy call writes and the Stub checks; both sides must use this exact
 * string or enforceInterface rejects the call.
 */
private static final java.lang.String DESCRIPTOR = "com.quavitia.core.query.IQueryStatus";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder return it
// directly, so in-process callers skip parceling.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.quavitia.core.query.IQueryStatus interface,
 * generating a proxy if needed.
 */
public static com.quavitia.core.query.IQueryStatus asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// A non-null result means the binder lives in this process; otherwise it belongs to another
// process and calls must go through a Proxy.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.quavitia.core.query.IQueryStatus))) {
return ((com.quavitia.core.query.IQueryStatus)iin);
}
return new com.quavitia.core.query.IQueryStatus.Stub.Proxy(obj);
}
public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// Answers the framework's descriptor query without a token check, since this transaction carries
// no token.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_queryStarted:
{
// Rejects the call before any argument is read if the parcel's leading token differs from
// DESCRIPTOR.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _arg1;
_arg1 = data.readString();
this.queryStarted(_arg0, _arg1);
reply.writeNoException();
break;
}
case TRANSACTION_queryCanceled:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
this.queryCanceled(_arg0);
reply.writeNoException();
break;
}
case TRANSACTION_queryEnded:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
com.quavitia.core.query.QueryResult _arg1;
// Mirrors the Proxy's null encoding: a zero flag means no QueryResult data follows, so nothing
// more is read.
if ((0!=data.readInt())) {
_arg1 = com.quavitia.core.query.QueryResult.CREATOR.createFromParcel(data);
}
else {
_arg1 = null;
}
this.queryEnded(_arg0, _arg1);
reply.writeNoException();
break;
}
case TRANSACTION_queryProgress:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
com.quavitia.core.query.QueryResult _arg1;
if ((0!=data.readInt())) {
_arg1 = com.quavitia.core.query.QueryResult.CREATOR.createFromParcel(data);
}
else {
_arg1 = null;
}
this.queryProgress(_arg0, _arg1);
reply.writeNoException();
break;
}
default:
{
// Unknown codes fall through to Binder's default handling, which decides the return value.
return super.onTransact(code, data, reply, flags);
}
}
// True tells the framework the call was handled and the reply parcel is valid.
return true;
}
private static class Proxy implements com.quavitia.core.query.IQueryStatus
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void queryStarted(java.lang.String action, java.lang.String query) throws android.os.RemoteException
{
// Parcels come from a pool and go back in the finally block even when transact throws.
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(action);
_data.writeString(query);
// Flags 0 makes this a blocking call that waits for the Stub to write its reply.
mRemote.transact(Stub.TRANSACTION_queryStarted, _data, _reply, 0);
// Rethrows here any exception the Stub recorded in the reply; after writeNoException on the other
// side it does nothing.
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void queryCanceled(java.lang.String action) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(action);
mRemote.transact(Stub.TRANSACTION_queryCanceled, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void queryEnded(java.lang.String action, com.quavitia.core.query.QueryResult queryResult) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(action);
// The flag must precede the object so the Stub knows whether to call createFromParcel.
if ((queryResult!=null)) {
_data.writeInt(1);
queryResult.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
mRemote.transact(Stub.TRANSACTION_queryEnded, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void queryProgress(java.lang.String action, com.quavitia.core.query.QueryResult queryResult) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(action);
if ((queryResult!=null)) {
_data.writeInt(1);
queryResult.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
mRemote.transact(Stub.TRANSACTION_queryProgress, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Both sides must number the four calls the same way, as offsets 0 to 3 from
 * FIRST_CALL_TRANSACTION; reordering them sends a call to the wrong method.
 */
static final int TRANSACTION_queryStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_queryCanceled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_queryEnded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_queryProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
}
public void queryStarted(java.lang.String action, java.lang.String query) throws android.os.RemoteException;
public void queryCanceled(java.lang.String action) throws android.os.RemoteException;
public void queryEnded(java.lang.String action, com.quavitia.core.query.QueryResult queryResult) throws android.os.RemoteException;
public void queryProgress(java.lang.String action, com.quavitia.core.query.QueryResult queryResult) throws android.os.RemoteException;
}
