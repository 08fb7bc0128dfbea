package com.galdador.easily.make;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import apiserver.ApiServer;

/**
 * Starts the server stand-in (stubs/server) once per test JVM, outside Robolectric's sandbox, before
 * the first test runs. Surefire registers it for every run, the start's included.
 */
public class ApiServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		ApiServer.start(888, new File("stubs/server/data.json"));
	}
}
