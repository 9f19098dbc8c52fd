package com.alnovel.android.smoothcam.tool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滤波计算工具
 */
public class CalculateTool {
    private myThread m_thread=null;
    private int frequnce=0;
    public CalculateTool(int rawVal,int frequnce){
        this.frequnce=frequnce;

        if (m_thread!=null)
            m_thread.safeStop();
        m_thread=new myThread(rawVal,frequnce);
        m_thread.run();
    }
    public int getResult(){
        return (int) m_thread.getLogicalVal();
    }
    public void setRawValue(int rawVal){
        m_thread.setRawValue(rawVal);
    }
    //外部停止线程
    public void stop(){
        m_thread.safeStop();
    }

    private class myThread{
        private int m_raw_val=0;
        private int m_raw_val_last=0;
        private float m_raw_k=0;
        private double m_filter_k=0;

        private volatile double m_logical_val=0;
        private volatile double m_physical_val=0;
        private int frequnce=0;
        private int delta_t=0;//计算周期时间
        final float maxValue = 99.f;
        //线程执行标志，true为执行，flase为停止
        private volatile boolean running = false;
        public myThread(int rawVal,int frequnce){
            this.m_filter_k=0.7f;
            m_raw_val=m_raw_val_last=rawVal;
            this.m_raw_k= 1.0f;
            this.frequnce=frequnce;
            delta_t = (int)(1000/(float)frequnce);
            m_physical_val=0;
            this.m_raw_val_last = this.m_raw_val;
            running=true;
        }
        public float getLogicalVal(){
            return (float)m_logical_val;
        }
        public void run(){
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    m_logical_val=m_logical_val*m_filter_k+(1.0-m_filter_k)*m_physical_val;
                    if (!running)
                        timer.cancel();
                }
            }, delta_t,delta_t);
        }
        public void safeStop(){
            running=false;
        }

        public void setRawValue(int rawVal){
            this.m_raw_val = rawVal;
            //要使用 c 里面的那个决窍的话：要 8 位一循环
            // 处理溢出情况
            int temp = this.m_raw_val - this.m_raw_val_last;
            if(temp > 128){
                temp -= 256;
            }
            else if(temp < -128){
                temp += 256;
            }
            this.m_physical_val+= (double)(temp * this.m_raw_k);
            // 变数限制

            if(this.m_physical_val>maxValue ){
                this.m_physical_val = maxValue;
            }
            else if(this.m_physical_val < 0.0f){
                this.m_physical_val = 0.0f;
            }
            //完成一次处理
            this.m_raw_val_last = this.m_raw_val;
        }

    }
}
