package com.norterix.fruitsEStore.data;

/** Reply of the real-name lookup; only code and message are read. */
public class VerifiedBean extends BaseInfo {
}
