/*
 * nativeCrashHandler: native crash catcher for www.kaiqigu.com.JNIShell
 * (loaded with System.loadLibrary("nativeCrashHandler")).
 *
 * nativeCrashHandler_load() installs a handler for the fatal signals
 * SIGSEGV, SIGABRT, SIGBUS, SIGFPE, SIGILL. When one arrives the handler
 * calls the static Java method JNIShell.catchMsg() (which logs the last
 * logcat lines), then puts the previous handler back and hands the crash on
 * to it, so the process still ends as it would have without this library.
 * doCrash() makes a real native crash (write through a null pointer).
 *
 * 本库用于捕获 native 崩溃，回调 Java 层 catchMsg() 记录日志后交还原处理器。
 *
 * Inside a JVM, run with LD_PRELOAD=$JAVA_HOME/lib/libjsig.so so that the
 * JVM's own signal handlers (it uses SIGSEGV internally) stay in place and
 * chain to this one for the signals they do not handle themselves.
 *
 * Build: gcc -shared -fPIC -O0 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libnativeCrashHandler.so nativeCrashHandler.c
 */
#include <jni.h>
#include <signal.h>
#include <string.h>
#include <stddef.h>

static const int fatal_signals[] = { SIGSEGV, SIGABRT, SIGBUS, SIGFPE, SIGILL };
#define N_SIGNALS ((int)(sizeof(fatal_signals) / sizeof(fatal_signals[0])))

static struct sigaction old_actions[N_SIGNALS]; /* previous handler of each signal */
static JavaVM *g_vm;
static jclass g_class;          /* global ref to JNIShell (the class load was called on) */
static jmethodID g_catch_msg;   /* static void catchMsg() */
static int g_installed;
static volatile sig_atomic_t g_handling; /* re-entry guard */

static int signal_index(int sig)
{
    int i;
    for (i = 0; i < N_SIGNALS; i++)
        if (fatal_signals[i] == sig)
            return i;
    return -1;
}

/* Put the previous handler back and pass the signal on to it. */
static void pass_on(int sig, siginfo_t *info)
{
    int i = signal_index(sig);
    if (i >= 0)
        sigaction(sig, &old_actions[i], NULL);
    /* Sent with kill/raise/abort (si_code <= 0): send it again. A synchronous
     * fault (si_code > 0) re-executes the faulting instruction on return. */
    if (info == NULL || info->si_code <= 0)
        raise(sig);
}

static void call_catch_msg(void)
{
    JNIEnv *env = NULL;
    int attached = 0;

    if (g_vm == NULL || g_class == NULL || g_catch_msg == NULL)
        return;
    if ((*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) {
        if ((*g_vm)->AttachCurrentThread(g_vm, (void **)&env, NULL) != JNI_OK)
            return;
        attached = 1;
    }
    (*env)->CallStaticVoidMethod(env, g_class, g_catch_msg);
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
    if (attached)
        (*g_vm)->DetachCurrentThread(g_vm);
}

static void crash_handler(int sig, siginfo_t *info, void *context)
{
    (void)context;
    if (g_handling) {          /* fatal signal while already handling one */
        pass_on(sig, info);
        return;
    }
    g_handling = 1;
    call_catch_msg();
    pass_on(sig, info);
}

JNIEXPORT jint JNICALL
Java_www_kaiqigu_com_JNIShell_nativeCrashHandler_1load(JNIEnv *env, jclass clazz)
{
    struct sigaction sa;
    int i, j;

    if (g_installed)
        return 0;
    if ((*env)->GetJavaVM(env, &g_vm) != JNI_OK)
        return -1;
    g_catch_msg = (*env)->GetStaticMethodID(env, clazz, "catchMsg", "()V");
    if (g_catch_msg == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    g_class = (jclass)(*env)->NewGlobalRef(env, clazz);
    if (g_class == NULL)
        return -1;

    memset(&sa, 0, sizeof(sa));
    sigemptyset(&sa.sa_mask);
    sa.sa_sigaction = crash_handler;
    /* SA_NODEFER: the Java code run from the handler may itself raise
     * SIGSEGV that the JVM handles (implicit null checks); it must not be
     * blocked. Re-entry is guarded by g_handling instead. */
    sa.sa_flags = SA_SIGINFO | SA_NODEFER;

    for (i = 0; i < N_SIGNALS; i++) {
        if (sigaction(fatal_signals[i], &sa, &old_actions[i]) != 0) {
            for (j = 0; j < i; j++)
                sigaction(fatal_signals[j], &old_actions[j], NULL);
            (*env)->DeleteGlobalRef(env, g_class);
            g_class = NULL;
            return -1;
        }
    }
    g_installed = 1;
    return 0;
}

JNIEXPORT void JNICALL
Java_www_kaiqigu_com_JNIShell_doCrash(JNIEnv *env, jclass clazz)
{
    volatile int *volatile p = NULL;
    (void)env;
    (void)clazz;
    *p = 1;
}
