/*
 * 小芝的本地库:SocketJni.sendRep(host, port, msg)
 * 发送UDP报文并等待回复,无回复时重发,最多3次,每次等1秒。
 * 返回回复内容;socket出错时返回"";没有回复时返回null。
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define RETRIES 3
#define TIMEOUT_SEC 1

JNIEXPORT jstring JNICALL Java_com_landetor_jni_SocketJni_sendRep(JNIEnv *env, jobject obj,
		jstring host, jint port, jstring msg)
{
	char buf[2048];
	int fd, i, on = 1;
	ssize_t n = -1;
	struct sockaddr_in addr;
	struct timeval tv = { TIMEOUT_SEC, 0 };
	const char *h = (*env)->GetStringUTFChars(env, host, NULL);
	const char *m = (*env)->GetStringUTFChars(env, msg, NULL);
	size_t len = strlen(m);

	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	addr.sin_port = htons((unsigned short) port);
	fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0 || inet_aton(h, &addr.sin_addr) == 0
			|| setsockopt(fd, SOL_SOCKET, SO_BROADCAST, &on, sizeof(on)) < 0
			|| setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv)) < 0) {
		goto error;
	}
	for (i = 0; i < RETRIES; i++) {
		if (sendto(fd, m, len, 0, (struct sockaddr *) &addr, sizeof(addr)) < 0) {
			goto error;
		}
		n = recv(fd, buf, sizeof(buf) - 1, 0);
		if (n >= 0) {
			break;
		}
	}
	close(fd);
	(*env)->ReleaseStringUTFChars(env, host, h);
	(*env)->ReleaseStringUTFChars(env, msg, m);
	if (n < 0) {
		return NULL;
	}
	buf[n] = '\0';
	return (*env)->NewStringUTF(env, buf);

error:
	if (fd >= 0) {
		close(fd);
	}
	(*env)->ReleaseStringUTFChars(env, host, h);
	(*env)->ReleaseStringUTFChars(env, msg, m);
	return (*env)->NewStringUTF(env, "");
}
