package com.fennelin.ls.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

/**
 * 读取由多个gzip成员拼接而成的流（GZIPInputStream只读第一个成员）
 */
public class MultiMemberGZIPInputStream extends GZIPInputStream {

	private MultiMemberGZIPInputStream parent;
	private MultiMemberGZIPInputStream child;
	private int size;
	private boolean eos;

	public MultiMemberGZIPInputStream(InputStream in) throws IOException {
		this(new PushbackInputStream(in, 1024), 1024);
	}

	public MultiMemberGZIPInputStream(InputStream in, int size) throws IOException {
		this(new PushbackInputStream(in, size), size);
	}

	private MultiMemberGZIPInputStream(PushbackInputStream in, int size) throws IOException {
		super(in, size);
		this.size = size;
	}

	private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream parent) throws IOException {
		super(parent.in, parent.size);
		this.size = parent.size;
		this.parent = parent.parent == null ? parent : parent.parent;
		this.parent.child = this;
	}

	@Override
	public int read(byte[] inputBuffer, int inputBufferOffset, int inputBufferLen) throws IOException {
		if (eos) {
			return -1;
		}
		if (child != null) {
			return child.read(inputBuffer, inputBufferOffset, inputBufferLen);
		}
		int charsRead = super.read(inputBuffer, inputBufferOffset, inputBufferLen);
		if (charsRead == -1) {
			// 当前成员读完，把多读的字节退回流中，看是否还有下一个成员
			int n = inf.getRemaining() - 8;
			if (n > 0) {
				((PushbackInputStream) this.in).unread(buf, len - n, n);
			} else {
				byte[] b = new byte[1];
				int ret = in.read(b, 0, 1);
				if (ret == -1) {
					eos = true;
					return -1;
				}
				((PushbackInputStream) this.in).unread(b, 0, 1);
			}
			MultiMemberGZIPInputStream next = new MultiMemberGZIPInputStream(this);
			return next.read(inputBuffer, inputBufferOffset, inputBufferLen);
		}
		return charsRead;
	}
}
