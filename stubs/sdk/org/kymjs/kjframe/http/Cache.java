// Stand-in for KJFrameForAndroid (org.kymjs.kjframe): the response cache a KJHttp may be given. The app only
// hands one over; downloads into files are never cached.
package org.kymjs.kjframe.http;

public interface Cache {
}
