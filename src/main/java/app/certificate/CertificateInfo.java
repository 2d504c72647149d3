/*
 * Read-only accessors describing one certificate; validity bounds come as longs, every other field
 * as a string.
 */
package app.certificate;

public interface CertificateInfo {

    String getIssuer();
    
    long getNotBefore();
    
    long getNotAfter();
    
    String getSerialNumber();
    
    String getSigAlgName();
    
    String getSubject();
    
    String getType(); 
    
    String getVersion();
}
