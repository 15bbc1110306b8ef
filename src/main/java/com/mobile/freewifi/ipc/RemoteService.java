package com.mobile.freewifi.ipc;

import android.os.IInterface;

/**
 * 用于进程间通信的远程服务接口。
 */
public interface RemoteService extends IInterface
{
}
