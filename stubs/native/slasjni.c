/*
 * Stand-in for the native SLAS library that com.ti.eps.activation.jni.Activation loads
 * (System.loadLibrary("slasjni")). Only the two entry points the project calls are provided:
 * initN opens the C log file and sdaULSN, the license validation, refuses.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <time.h>

/* Status sdaULSN returns for every validation: 2, "Error" in the caller's log legend. */
#define VALIDATION_REFUSED 2

static FILE *logFile = NULL;

/* Writes one time-stamped line (printf format) to the log file opened by initN, if any. */
static void logLine(const char *format, ...)
{
	char stamp[32];
	time_t now = time(NULL);
	va_list args;

	if (logFile == NULL)
		return;
	strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime(&now));
	fprintf(logFile, "%s ", stamp);
	va_start(args, format);
	vfprintf(logFile, format, args);
	va_end(args);
	fputc('\n', logFile);
	fflush(logFile);
}

/*
 * Opens (creating it if needed) the log file and records the log level and restart flag.
 * Returns 0, or 1 when the file cannot be opened.
 */
JNIEXPORT jint JNICALL Java_com_ti_eps_activation_jni_Activation_initN(JNIEnv *env, jclass cls,
		jstring logFilepathname, jint level, jint restartService)
{
	const char *path;

	if (logFilepathname == NULL)
		return 1;
	path = (*env)->GetStringUTFChars(env, logFilepathname, NULL);
	if (path == NULL)
		return 1;
	if (logFile != NULL)
		fclose(logFile);
	logFile = fopen(path, "a");
	(*env)->ReleaseStringUTFChars(env, logFilepathname, path);
	if (logFile == NULL)
		return 1;
	logLine("initN: log opened");
	logLine("initN: level=%d", (int) level);
	logLine("initN: restartService=%d", (int) restartService);
	return 0;
}

/*
 * License validation of the given file for the given action. The check refuses: it logs the
 * request and returns VALIDATION_REFUSED.
 */
JNIEXPORT jint JNICALL Java_com_ti_eps_activation_jni_Activation_sdaULSN(JNIEnv *env, jclass cls,
		jstring filename, jint action)
{
	const char *name = filename != NULL ? (*env)->GetStringUTFChars(env, filename, NULL) : NULL;

	logLine("sdaULSN: file=%s action=%d refused, status %d", name != NULL ? name : "(null)", (int) action,
			VALIDATION_REFUSED);
	if (name != NULL)
		(*env)->ReleaseStringUTFChars(env, filename, name);
	return VALIDATION_REFUSED;
}
