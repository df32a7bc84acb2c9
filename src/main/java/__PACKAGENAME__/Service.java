/*
 * Empty marker type under which ServiceImpl is registered as an OSGi service.
 */
package __PACKAGENAME__;

public interface Service
{
}
