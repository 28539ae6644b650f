/*
 * The JNI library "capture": the natives of com.renvaza.network.ethernet.EthernetCapture on libpcap.
 * One capture loop (startCapture) runs at a time; its frames are buffered for getCapturedPackets.
 */
#include <arpa/inet.h>
#include <errno.h>
#include <ifaddrs.h>
#include <jni.h>
#include <netpacket/packet.h>
#include <pcap/pcap.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include "com_renvaza_network_ethernet_EthernetCapture.h"

#define PKG "com/renvaza/network/ethernet/"
#define MAX_BUFFERED 10000

typedef struct { int len; u_char *data; } frame_t;
typedef struct { frame_t *v; int n, cap; } frames_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pcap_t *capture;       /* the running capture loop, NULL when idle; guarded by lock */
static frames_t buffered;     /* its frames not yet fetched; guarded by lock */

static void frames_add(frames_t *f, const u_char *data, int len)
{
  if (f->n == f->cap) {
    int cap = f->cap ? f->cap * 2 : 64;
    frame_t *v = realloc(f->v, cap * sizeof *v);
    if (!v) return;
    f->v = v;
    f->cap = cap;
  }
  u_char *copy = malloc(len);
  if (!copy) return;
  memcpy(copy, data, len);
  f->v[f->n].len = len;
  f->v[f->n++].data = copy;
}

static void frames_free(frames_t *f)
{
  for (int i = 0; i < f->n; i++) free(f->v[i].data);
  free(f->v);
  memset(f, 0, sizeof *f);
}

static void throw_ex(JNIEnv *env, const char *cls, const char *fmt, ...)
{
  char msg[512];
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(msg, sizeof msg, fmt, ap);
  va_end(ap);
  jclass c = (*env)->FindClass(env, cls);
  if (c) (*env)->ThrowNew(env, c, msg);
}

/* Passes a line to EthernetCapture.logNativeMessage(level, message). */
static void log_msg(JNIEnv *env, jclass cls, const char *level, const char *fmt, ...)
{
  char msg[512];
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(msg, sizeof msg, fmt, ap);
  va_end(ap);
  if ((*env)->ExceptionCheck(env)) return;
  jmethodID m = (*env)->GetStaticMethodID(env, cls, "logNativeMessage", "(Ljava/lang/String;Ljava/lang/String;)V");
  jstring l = (*env)->NewStringUTF(env, level), s = (*env)->NewStringUTF(env, msg);
  if (m && l && s) (*env)->CallStaticVoidMethod(env, cls, m, l, s);
  (*env)->DeleteLocalRef(env, l);
  (*env)->DeleteLocalRef(env, s);
}

static jobjectArray to_packets(JNIEnv *env, frames_t *f)
{
  jclass pc = (*env)->FindClass(env, PKG "EthernetPacket");
  if (!pc) return NULL;
  jmethodID ctor = (*env)->GetMethodID(env, pc, "<init>", "([B)V");
  jobjectArray a = (*env)->NewObjectArray(env, f->n, pc, NULL);
  for (int i = 0; a && i < f->n; i++) {
    jbyteArray b = (*env)->NewByteArray(env, f->v[i].len);
    if (!b) return NULL;
    (*env)->SetByteArrayRegion(env, b, 0, f->v[i].len, (jbyte *) f->v[i].data);
    jobject p = (*env)->NewObject(env, pc, ctor, b);
    if (!p) return NULL;
    (*env)->SetObjectArrayElement(env, a, i, p);
    (*env)->DeleteLocalRef(env, b);
    (*env)->DeleteLocalRef(env, p);
  }
  return a;
}

/* Opens and activates name in immediate mode with the filter ("" for none); throws and returns NULL on failure. */
static pcap_t *open_device(JNIEnv *env, jstring jname, jstring jfilter, int promisc)
{
  char err[PCAP_ERRBUF_SIZE];
  const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
  const char *filter = jfilter ? (*env)->GetStringUTFChars(env, jfilter, NULL) : NULL;
  pcap_t *p = pcap_create(name, err);
  if (!p) {
    throw_ex(env, PKG "EthernetException", "%s", err);
  } else {
    pcap_set_snaplen(p, 65535);
    pcap_set_promisc(p, promisc);
    pcap_set_immediate_mode(p, 1);
    struct bpf_program prog;
    if (pcap_activate(p) < 0) {
      throw_ex(env, PKG "EthernetException", "%s: %s", name, pcap_geterr(p));
    } else if (filter && *filter) {
      if (pcap_compile(p, &prog, filter, 1, PCAP_NETMASK_UNKNOWN) < 0) {
        throw_ex(env, PKG "EthernetException", "filter %s: %s", filter, pcap_geterr(p));
      } else {
        if (pcap_setfilter(p, &prog) < 0)
          throw_ex(env, PKG "EthernetException", "filter %s: %s", filter, pcap_geterr(p));
        pcap_freecode(&prog);
      }
    }
    if ((*env)->ExceptionCheck(env)) {
      pcap_close(p);
      p = NULL;
    }
  }
  (*env)->ReleaseStringUTFChars(env, jname, name);
  if (filter) (*env)->ReleaseStringUTFChars(env, jfilter, filter);
  return p;
}

JNIEXPORT jobjectArray JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getCaptureDevicesNative
  (JNIEnv *env, jclass cls)
{
  char err[PCAP_ERRBUF_SIZE], addr[INET_ADDRSTRLEN], mask[INET_ADDRSTRLEN];
  pcap_if_t *all, *d;
  struct ifaddrs *ifs = NULL, *ifa;
  pcap_addr_t *a;
  if (pcap_findalldevs(&all, err) < 0) {
    throw_ex(env, PKG "EthernetException", "%s", err);
    return NULL;
  }
  getifaddrs(&ifs);
  jclass dc = (*env)->FindClass(env, PKG "CaptureDevice");
  jclass ac = (*env)->FindClass(env, PKG "CaptureDeviceAddressInfo");
  jobjectArray devs = NULL;
  if (dc && ac) {
    jmethodID dctor = (*env)->GetMethodID(env, dc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;[B[L" PKG "CaptureDeviceAddressInfo;)V");
    jmethodID actor = (*env)->GetMethodID(env, ac, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    int n = 0, i = 0;
    for (d = all; d; d = d->next) n++;
    devs = (*env)->NewObjectArray(env, n, dc, NULL);
    for (d = all; devs && d; d = d->next, i++) {
      jbyteArray mac = NULL;
      for (ifa = ifs; ifa && !mac; ifa = ifa->ifa_next) {
        struct sockaddr_ll *ll = (struct sockaddr_ll *) ifa->ifa_addr;
        if (ll && ll->sll_family == AF_PACKET && ll->sll_halen == 6 && !strcmp(ifa->ifa_name, d->name)) {
          mac = (*env)->NewByteArray(env, 6);
          (*env)->SetByteArrayRegion(env, mac, 0, 6, (jbyte *) ll->sll_addr);
        }
      }
      int k = 0, j = 0;
      for (a = d->addresses; a; a = a->next)
        if (a->addr && a->addr->sa_family == AF_INET) k++;
      jobjectArray infos = (*env)->NewObjectArray(env, k, ac, NULL);
      for (a = d->addresses; infos && a; a = a->next) {
        if (!a->addr || a->addr->sa_family != AF_INET) continue;
        inet_ntop(AF_INET, &((struct sockaddr_in *) a->addr)->sin_addr, addr, sizeof addr);
        if (a->netmask) inet_ntop(AF_INET, &((struct sockaddr_in *) a->netmask)->sin_addr, mask, sizeof mask);
        jstring sa = (*env)->NewStringUTF(env, addr), sm = a->netmask ? (*env)->NewStringUTF(env, mask) : NULL;
        jobject info = (*env)->NewObject(env, ac, actor, sa, sm);
        (*env)->SetObjectArrayElement(env, infos, j++, info);
        (*env)->DeleteLocalRef(env, info);
        (*env)->DeleteLocalRef(env, sa);
        (*env)->DeleteLocalRef(env, sm);
      }
      jstring name = (*env)->NewStringUTF(env, d->name);
      jstring desc = (*env)->NewStringUTF(env, d->description ? d->description : d->name);
      jobject dev = infos ? (*env)->NewObject(env, dc, dctor, name, desc, mac, infos) : NULL;
      if (!dev) {
        devs = NULL;
        break;
      }
      (*env)->SetObjectArrayElement(env, devs, i, dev);
      (*env)->DeleteLocalRef(env, dev);
      (*env)->DeleteLocalRef(env, name);
      (*env)->DeleteLocalRef(env, desc);
      (*env)->DeleteLocalRef(env, mac);
      (*env)->DeleteLocalRef(env, infos);
    }
  }
  if (ifs) freeifaddrs(ifs);
  pcap_freealldevs(all);
  if (devs) log_msg(env, cls, "FINE", "%d capture devices", (int) (*env)->GetArrayLength(env, devs));
  return devs;
}

static void collect(u_char *user, const struct pcap_pkthdr *h, const u_char *bytes)
{
  frames_add((frames_t *) user, bytes, h->caplen);
}

static long now_ms(void)
{
  struct timespec t;
  clock_gettime(CLOCK_MONOTONIC, &t);
  return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

/* Captures until maxPackets frames came or msecondsToCapture passed (0: no time limit). */
JNIEXPORT jobjectArray JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_capturePacketsNative
  (JNIEnv *env, jclass cls, jstring jname, jstring jfilter, jint ms, jint max, jboolean promisc)
{
  char err[PCAP_ERRBUF_SIZE];
  pcap_t *p = open_device(env, jname, jfilter, promisc);
  if (!p) return NULL;
  frames_t f = {0};
  if (pcap_setnonblock(p, 1, err) < 0) {
    throw_ex(env, PKG "EthernetException", "%s", err);
  } else {
    struct pollfd pfd = {pcap_get_selectable_fd(p), POLLIN, 0};
    long end = now_ms() + ms;
    while (f.n < max) {
      long left = end - now_ms();
      if (ms > 0 && left <= 0) break;
      if (poll(&pfd, 1, ms > 0 ? (int) left : -1) < 0 && errno != EINTR) {
        throw_ex(env, PKG "EthernetException", "poll: %s", strerror(errno));
        break;
      }
      if (pcap_dispatch(p, max - f.n, collect, (u_char *) &f) < 0) {
        throw_ex(env, PKG "EthernetException", "%s", pcap_geterr(p));
        break;
      }
    }
  }
  pcap_close(p);
  jobjectArray a = (*env)->ExceptionCheck(env) ? NULL : to_packets(env, &f);
  frames_free(&f);
  return a;
}

/* Sends packetData with macTo and macFrom written into its first 12 bytes. */
JNIEXPORT void JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_sendNative
  (JNIEnv *env, jclass cls, jstring jname, jbyteArray macFrom, jbyteArray macTo, jbyteArray packetData)
{
  jsize len = (*env)->GetArrayLength(env, packetData);
  if (len < 14) {
    throw_ex(env, PKG "EthernetException", "frame too short: %d bytes", (int) len);
    return;
  }
  jbyte *buf = malloc(len);
  if (!buf) {
    throw_ex(env, "java/lang/OutOfMemoryError", "send buffer");
    return;
  }
  (*env)->GetByteArrayRegion(env, packetData, 0, len, buf);
  (*env)->GetByteArrayRegion(env, macTo, 0, 6, buf);
  (*env)->GetByteArrayRegion(env, macFrom, 0, 6, buf + 6);
  pcap_t *p = (*env)->ExceptionCheck(env) ? NULL : open_device(env, jname, NULL, 0);
  if (p) {
    if (pcap_sendpacket(p, (u_char *) buf, len) < 0)
      throw_ex(env, PKG "EthernetException", "send: %s", pcap_geterr(p));
    pcap_close(p);
  }
  free(buf);
}

JNIEXPORT jstring JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getBuildDate
  (JNIEnv *env, jclass cls)
{
  return (*env)->NewStringUTF(env, __DATE__ " " __TIME__);
}

static void buffer_frame(u_char *user, const struct pcap_pkthdr *h, const u_char *bytes)
{
  pthread_mutex_lock(&lock);
  if (buffered.n < MAX_BUFFERED) frames_add(&buffered, bytes, h->caplen);
  pthread_mutex_unlock(&lock);
}

/* Blocks in pcap_loop until stopCapture; setCapturing(1) once running, setCapturing(0) at the end. */
JNIEXPORT void JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_startCapture
  (JNIEnv *env, jclass cls, jstring jname, jstring jfilter, jboolean promisc)
{
  char err[PCAP_ERRBUF_SIZE];
  jmethodID set = (*env)->GetStaticMethodID(env, cls, "setCapturing", "(I)V");
  pcap_t *p = set ? open_device(env, jname, jfilter, promisc) : NULL;
  if (!p) return;
  pthread_mutex_lock(&lock);
  if (capture) {
    pthread_mutex_unlock(&lock);
    pcap_close(p);
    throw_ex(env, PKG "EthernetException", "a capture is already running");
    return;
  }
  capture = p;
  frames_free(&buffered);
  pthread_mutex_unlock(&lock);

  log_msg(env, cls, "FINE", "capture loop starts");
  (*env)->CallStaticVoidMethod(env, cls, set, 1);
  int rc = (*env)->ExceptionCheck(env) ? 0 : pcap_loop(p, -1, buffer_frame, NULL);
  if (rc == PCAP_ERROR) snprintf(err, sizeof err, "%s", pcap_geterr(p));

  pthread_mutex_lock(&lock);
  capture = NULL;
  frames_free(&buffered);
  pthread_mutex_unlock(&lock);
  pcap_close(p);
  if ((*env)->ExceptionCheck(env)) return;
  (*env)->CallStaticVoidMethod(env, cls, set, 0);
  log_msg(env, cls, "FINE", "capture loop ended (%d)", rc);
  if (rc == PCAP_ERROR && !(*env)->ExceptionCheck(env)) throw_ex(env, PKG "EthernetException", "capture: %s", err);
}

JNIEXPORT void JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_stopCapture
  (JNIEnv *env, jclass cls)
{
  pthread_mutex_lock(&lock);
  if (capture) pcap_breakloop(capture);
  int idle = !capture;
  pthread_mutex_unlock(&lock);
  if (idle) throw_ex(env, PKG "NotCapturingEthException", "not capturing");
}

/* The frames captured since the last call. */
JNIEXPORT jobjectArray JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getCapturedPackets
  (JNIEnv *env, jclass cls)
{
  pthread_mutex_lock(&lock);
  frames_t f = buffered;
  int idle = !capture;
  memset(&buffered, 0, sizeof buffered);
  pthread_mutex_unlock(&lock);
  if (idle) {
    frames_free(&f);
    throw_ex(env, PKG "NotCapturingEthException", "not capturing");
    return NULL;
  }
  jobjectArray a = to_packets(env, &f);
  frames_free(&f);
  return a;
}

JNIEXPORT jstring JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getCaptureLibraryIdentifierNative
  (JNIEnv *env, jclass cls)
{
  char id[256];
  snprintf(id, sizeof id, "capture (%s)", pcap_lib_version());
  return (*env)->NewStringUTF(env, id);
}
