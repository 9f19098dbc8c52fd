/*
 * A fixed-size circular byte buffer with a write index (m_wp) and a read index (m_rp) that wrap to
 * 0 at the array end. One slot always stays empty so that equal indices mean empty, which makes
 * the usable capacity size minus 1. Writes that would overflow are refused rather than
 * overwriting, and requests for more bytes than are stored return null.
 */
package com.alnovel.android.smoothcam.protocol;

public class ByteBuffer
{
	private byte[] m_buf;
	private int m_wp;
	private int m_rp;

  public ByteBuffer(int size)
  {
  	m_buf = null;
  	m_wp = 0;
  	m_rp = 0;
  	m_buf = new byte[size];
  }
  
  public int bufSize()
  {
  	if (m_buf == null) return 0;
  	return m_buf.length;
  }
  
  public int free()
  {
  	// Keeps one byte unused. For example, new ByteBuffer(8) holding 3 bytes reports 4 free.
  	return m_buf.length - used() - 1;
  }
  
  public byte[] pop(int size)
  {
  	if (used() < size)
  	{
  		return null;
  	}
  	
  	byte[] buf = new byte[size];
  	
  	// Wrapped read: copy up to the array end, then the rest from index 0. Example with length 8,
  	// m_rp 6 and size 4: bytes 6–7 then 0–1 are copied, leaving m_rp at 2.
  	if (size > m_buf.length - m_rp)
  	{
  		int start_len = m_buf.length - m_rp;
  		System.arraycopy(m_buf, m_rp, buf, 0, start_len);
  		System.arraycopy(m_buf, 0, buf, start_len, size - start_len);
  		m_rp = size - start_len;
  	}
  	else
  	{
  		System.arraycopy(m_buf, m_rp, buf, 0, size);
  	  m_rp += size;
  	  if (m_rp >= m_buf.length) m_rp = 0;
  	}
  	
  	return buf;
  }
  
  public byte popByte()
  {
  	if (used() <= 0)
  	{
  		// Returns 0 when empty, which cannot be told apart from a stored zero byte.
  		return 0;
  	}
  	
  	byte v = m_buf[m_rp];
  	
  	m_rp = m_rp + 1;
  	if (m_rp >= m_buf.length) m_rp = 0;
  	
  	return v;
  }
  
  public boolean push(byte[] buf)
  {
  	int size = buf.length;
  	// All or nothing: a partial write never happens.
  	if (free() < size)
  	{
  		return false;
  	}
  		
  	if (size > m_buf.length - m_wp)
  	{
  		int start_len = m_buf.length - m_wp;
  		System.arraycopy(buf, 0, m_buf, m_wp, start_len);
  		System.arraycopy(buf, start_len, m_buf, 0, size - start_len);
  		m_wp = size - start_len;
  	}
  	else
  	{
  		System.arraycopy(buf, 0, m_buf, m_wp, size);
  	  m_wp += size;
  	  if (m_wp >= m_buf.length) m_wp = 0;
  	}
  	
  	return true;
  }
  
  public void pushByte(byte v)
  {
  	// The byte is dropped silently when the buffer is full.
  	if (free() <= 0)
  	{
  		return;
  	}
  	
  	m_buf[m_wp] = v;
  	m_wp++;
  	if (m_wp >= m_buf.length) m_wp = 0;
  }
  
  // don't pop but just read
  public byte[] read_no_pop(int size)
  {
  	if (used() < size)
  	{
  		return null;
  	}
  	
  	byte[] buf = new byte[size];
  	
  	// Same wrap logic as pop, but m_rp is not moved, so the next pop returns these same bytes.
  	if (size > m_buf.length - m_rp)
  	{
  		int start_len = m_buf.length - m_rp;
  		System.arraycopy(m_buf, m_rp, buf, 0, start_len);
  		System.arraycopy(m_buf, 0, buf, start_len, buf.length - start_len);
  	}
  	else
  	{
  		System.arraycopy(m_buf, m_rp, buf, 0, size);
  	}
  	
  	return buf;
  }
  
  public int used()
  {
  	int wp = m_wp;
  	
  	// A write index behind the read index means the data wraps, and adding the length gives the
  	// count. For example, length 8, m_wp 2 and m_rp 6 give 4.
  	if (wp - m_rp < 0)
  	{
  		wp = wp + m_buf.length;
  	}
  	
  	return wp - m_rp;
  }
}
