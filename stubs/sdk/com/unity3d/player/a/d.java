// Stand-in for the Unity engine's interface to the remote licensing service (outside code). No licensing service
// runs here: a binder that is not a local d gets a proxy whose every call fails.
package com.unity3d.player.a;

import android.os.IBinder;
import android.os.RemoteException;

public interface d {

	void a(int nonce, String packageName, c.a listener) throws RemoteException;

	class a {
		public static d a(IBinder binder) {
			if (binder instanceof d) {
				return (d) binder;
			}
			return new d() {
				@Override
				public void a(int nonce, String packageName, c.a listener) throws RemoteException {
					throw new RemoteException("no licensing service");
				}
			};
		}
	}
}
