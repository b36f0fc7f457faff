package com.syvadex.utility.library;

import java.io.InputStream;
import java.io.OutputStream;

public class DeepCopyFastByteArrayOutputStream extends OutputStream {
    
    /** buffer */
    protected byte[] buf = null;
    
    /** size */
    protected int count = 0;

    /**
    * Create an instance with size 5 * 1024.
    */
   public DeepCopyFastByteArrayOutputStream() {
           this(5 * 1024);
   }
    
   /**
    * Create an instance with size.
    * 
    * @param aSize initial buffer size
    */
   public DeepCopyFastByteArrayOutputStream(int aSize) {
           this.count = 0;
           buf = new byte[aSize];   
   }
   
    private void verifyBufferSize(int aSize) {
            if (aSize > buf.length) {
                    // Save buffer.
                    byte[] old = buf;
                    buf = new byte[Math.max(aSize, 2 * buf.length)];
                    System.arraycopy(old, 0, buf, 0, old.length);
            }
    }
   
   /**
    * @return Returns the buf.
    */
   public byte[] getByteArray() {
           return buf;
   }

   /**
    * Get an InputStream backed by current buffer for read purpose.
    * @return InputStream
    */
   public InputStream getInputStream() {
           return new DeepCopyFastByteArrayInputStream(buf, count);
   }
    
   /**
    * @return Returns the count.
    */
   public int getSize() {
           return count;
   }

   /**
    * Reset the buffer.
    */
   public void reset() {
           count = 0;
   }

   /** 
    * {@inheritDoc}
    * @see java.io.OutputStream#write(int)
    */
   public final void write(int b) {
           verifyBufferSize(count + 1);
           buf[count++] = (byte)b;       
   }

   /** 
    * {@inheritDoc}
    * @see java.io.OutputStream#write(byte[])
    */
   public final void write(byte[] b) {
           verifyBufferSize(count + b.length);
           System.arraycopy(b, 0, buf, count, b.length);
           count += b.length;
   }

   /** 
    * {@inheritDoc}
    * @see java.io.OutputStream#write(byte[], int, int)
    */
   public final void write(byte b[], int off, int len) {
           verifyBufferSize(count + len);
           System.arraycopy(b, off, buf, count, len);
           count += len;
   }
}
