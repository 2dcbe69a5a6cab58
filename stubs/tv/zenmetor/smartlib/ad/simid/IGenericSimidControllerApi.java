// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). The type a generic SIMID ad controller implements; no member is called.
package tv.zenmetor.smartlib.ad.simid;

public interface IGenericSimidControllerApi {
}
