/*
 * Turns incoming binder transactions into calls on IProcWallManager, which a concrete subclass
 * implements. Each code from 1 to 15 checks the interface token, reads its arguments in the
 * caller's write order, calls one method, and writes a no-exception marker followed by any result.
 * INTERFACE_TRANSACTION returns the descriptor, and unknown codes fall back to Binder's default
 * handling.
 */
package com.solviren.master;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public abstract class ProcWallManagerStub extends Binder implements IProcWallManager {
    public ProcWallManagerStub() {
        // Registering this object under the descriptor lets queryLocalInterface in the same
        // process return it directly, without going through a parcel.
        attachInterface(this, "com.solviren.processwall.server.IProcWallManager");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // enforceInterface throws a SecurityException if the caller wrote a different
                // interface token, so a mismatched client fails before any argument is read.
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                int processCount = getProcessCount();
                reply.writeNoException();
                reply.writeInt(processCount);
                return true;
            case 2:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                // Booleans travel as ints: any non-zero value means true, and replies use 1 or 0.
                setEnabled(data.readInt() != 0);
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                boolean isEnabled = isEnabled();
                reply.writeNoException();
                reply.writeInt(isEnabled ? 1 : 0);
                return true;
            case 4:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                // A nullable Bundle is encoded as an int flag followed by the Bundle only when the
                // flag is non-zero; a flag of 0 passes null.
                setConfig(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                // Java evaluates arguments left to right, so the string is read before the int,
                // matching the write order.
                setPackageWall(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                applyConfig(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                setPackageKill(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                int packageState = getPackageState(data.readString());
                reply.writeNoException();
                reply.writeInt(packageState);
                return true;
            case 9:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                Map configMap = getConfigMap();
                reply.writeNoException();
                // writeMap here and writeList in case 15 use Parcel's generic value encoding, so
                // every entry must be a type Parcel can write.
                reply.writeMap(configMap);
                return true;
            case 10:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                // The int is read and discarded because resetState takes no parameters.
                data.readInt();
                resetState();
                reply.writeNoException();
                return true;
            case 11:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                // Parcel order here is flag, optional Bundle, then the boolean int.
                setConfigAndNotify(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readInt() != 0);
                reply.writeNoException();
                return true;
            case 12:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                long startTime = getStartTime();
                reply.writeNoException();
                reply.writeLong(startTime);
                return true;
            case 13:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                String foregroundPackage = getForegroundPackage();
                reply.writeNoException();
                reply.writeString(foregroundPackage);
                return true;
            case 14:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                // The first Bundle is read into a local before the second, keeping both
                // flag-plus-Bundle pairs in parcel order.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                updateConfig(bundle, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case 15:
                data.enforceInterface("com.solviren.processwall.server.IProcWallManager");
                List runningAppProcesses = getRunningAppProcesses();
                reply.writeNoException();
                reply.writeList(runningAppProcesses);
                return true;
            case INTERFACE_TRANSACTION:
                // Answers the descriptor query without enforceInterface, since this transaction
                // carries no token.
                reply.writeString("com.solviren.processwall.server.IProcWallManager");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
