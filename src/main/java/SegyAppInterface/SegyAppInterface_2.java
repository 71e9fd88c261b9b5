package SegyAppInterface;

public interface SegyAppInterface_2
{//------------- what a program that starts an ObvaLix window is told --------------
    public void SetStatus(int status);
    public void Finished();
    public void Update();
}
