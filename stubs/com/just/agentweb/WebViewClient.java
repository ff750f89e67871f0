// Stand-in for AgentWeb's WebViewClient: the client callers subclass; it behaves as the platform's.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
