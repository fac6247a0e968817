/*
 * Sends ReceiveServiceInterface's two calls through the AIDL proxy path. A plain Binder that
 * forwards each transaction to a Stub plays another process. Because it has no local interface,
 * asInterface wraps it in a proxy that parcels the arguments, and the stub unparcels them in the
 * order they were written.
 */
package vc.foodie.zmsoft.cashier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class ReceiveServiceInterfaceTest extends AppTestBase {

    @Test
    public void callsCrossABinderThroughProxyAndStub() throws RemoteException {
        List<Object> received = new ArrayList<>();
        ReceiveServiceInterface.Stub stub = new ReceiveServiceInterface.Stub() {
            @Override
            public void receivePrintResult(String printerId, int taskId, int result) {
                received.addAll(Arrays.asList(printerId, taskId, result));
            }

            @Override
            public void printFailAlarm(String printerID, String printingTitle, String failMsg) {
                received.addAll(Arrays.asList(printerID, printingTitle, failMsg));
            }
        };
        // a binder of another process: no local interface, so calls are parcelled
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passing the transaction to the stub's transact makes its onTransact decode the
                // parcel and call the overridden method.
                return stub.transact(code, data, reply, flags);
            }
        };
        ReceiveServiceInterface proxy = ReceiveServiceInterface.Stub.asInterface(remote);
        assertNotSame(stub, proxy);
        proxy.receivePrintResult("printer-1", 42, 1);
        proxy.printFailAlarm("printer-2", "Order 7", "paper out");
        // All six arguments, including the int values 42 and 1, must arrive unchanged and in call
        // order.
        assertEquals(Arrays.asList("printer-1", 42, 1, "printer-2", "Order 7", "paper out"), received);

        // Given the stub itself, asInterface finds a local interface and returns that object, so
        // no proxy is made.
        assertSame(stub, ReceiveServiceInterface.Stub.asInterface(stub));
    }
}
